package com.talrabex.corelib.camera.camerax;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;

import androidx.camera.camera2.interop.Camera2Interop;

/**
 * Camera2 options set on a CameraX use case builder before it is built.
 */
public class CameraExtenderUtils {

    /**
     * A null callback sets nothing.
     */
    public static void setSessionCaptureCallback(Camera2Interop.Extender extender, CameraCaptureSession.CaptureCallback captureCallback) {
        if (captureCallback != null) {
            extender.setSessionCaptureCallback(captureCallback);
        }
    }

    /**
     * Turns autofocus off and fixes the lens at the given distance in diopters (1/meters).
     */
    public static void setFocusDistance(Camera2Interop.Extender extender, float focusDiopters) {
        extender.setCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
        extender.setCaptureRequestOption(CaptureRequest.LENS_FOCUS_DISTANCE, focusDiopters);
    }

    /**
     * Caps the frame rate: the auto exposure targets exactly maxFps frames per second.
     */
    public static void setMaxFps(Camera2Interop.Extender extender, int maxFps) {
        extender.setCaptureRequestOption(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(maxFps, maxFps));
    }
}
