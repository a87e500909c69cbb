// Stand-in for MediaPipe's CameraHelper (not served by any registry): the base of a camera helper that tells a listener when the camera has started.
package com.google.mediapipe.components;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.util.Size;

public abstract class CameraHelper {
    public enum CameraFacing {
        FRONT,
        BACK
    }

    public interface OnCameraStartedListener {
        /** The texture that the camera's preview goes to. */
        void onCameraStarted(SurfaceTexture surfaceTexture);
    }

    protected OnCameraStartedListener onCameraStartedListener;

    public abstract void startCamera(Activity context, CameraFacing cameraFacing, SurfaceTexture surfaceTexture);

    /** The size of the camera's frames that suits a view of this size. */
    public abstract Size computeDisplaySizeFromViewSize(Size viewSize);

    /** True when frames are turned by 90 or 270 degrees against the display. */
    public abstract boolean isCameraRotated();

    public void setOnCameraStartedListener(OnCameraStartedListener listener) {
        onCameraStartedListener = listener;
    }
}
