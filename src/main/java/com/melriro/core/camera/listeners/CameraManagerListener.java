package com.melriro.core.camera.listeners;

import com.melriro.core.camera.utils.GlassesOnCameraFailureReason;

/**
 * A listener for camera
 */

public interface CameraManagerListener {

    /**
     * Reports camera open, failure with a reason, and the end of a focus operation.
     */
    void onCameraOpened();

    void onCameraError(GlassesOnCameraFailureReason error);

    void onCameraFocusOperationDone(boolean isSuccessfull);
}
