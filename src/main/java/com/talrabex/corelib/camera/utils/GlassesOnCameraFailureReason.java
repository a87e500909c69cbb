package com.talrabex.corelib.camera.utils;

/**
 * Categories for camera failure: two general errors, an unsupported resolution and a
 * camera permission taken away.
 */
public enum GlassesOnCameraFailureReason {
    GENERAL_ERROR_REOPEN_CAMERA,
    GENERAL_ERROR_CAMERA_FAILURE,
    RESOLUTION_NOT_SUPPORTED,
    CAMERA_PERMISSION_REMOVED
}
