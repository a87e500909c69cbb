package com.talrabex.corelib.camera.camerax;

import android.hardware.camera2.CameraCaptureSession;

/**
 * How {@link CoreCameraXPreviewHelper} sets up the camera: a capture callback, a fixed focus
 * distance (in diopters, 0 for none), a frame-rate cap (0 for none), exposure lock, continuous
 * focus, and which use case is bound beside the preview (video wins over image analysis).
 */
public class CameraXConfig {

    private final CameraCaptureSession.CaptureCallback captureCallback;
    private final float focus;
    private final int maxFps;
    private final boolean lockExposure;
    private final boolean useContinuousFocus;
    private final boolean useImageCapture;
    private final boolean useVideoCapture;

    public CameraXConfig(CameraCaptureSession.CaptureCallback captureCallback, float focus, int maxFps, boolean lockExposure,
                         boolean useContinuousFocus, boolean useImageCapture, boolean useVideoCapture) {
        this.captureCallback = captureCallback;
        this.focus = focus;
        this.maxFps = maxFps;
        this.lockExposure = lockExposure;
        this.useContinuousFocus = useContinuousFocus;
        this.useImageCapture = useImageCapture;
        this.useVideoCapture = useVideoCapture;
    }

    public CameraCaptureSession.CaptureCallback getCaptureCallback() {
        return captureCallback;
    }

    public float getFocus() {
        return focus;
    }

    public int getMaxFps() {
        return maxFps;
    }

    public boolean isLockExposure() {
        return lockExposure;
    }

    public boolean isUseContinuousFocus() {
        return useContinuousFocus;
    }

    public boolean isUseImageCapture() {
        return useImageCapture;
    }

    public boolean isUseVideoCapture() {
        return useVideoCapture;
    }
}
