/*
 * Notified with the crop rectangle that an editor applied to a frame.
 */
package com.talrabex.corelib.camera.frames.process;

import android.graphics.Rect;

public interface IBitmapListener {
    public void rectAfterCrop(Rect rectToCrop);
}
