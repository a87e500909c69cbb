package com.melriro.core.camera.utils;

/**
 * Categories for camera failure: two general errors and an unsupported resolution.
 */
public enum GlassesOnCameraFailureReason {
    GENERAL_ERROR_REOPEN_CAMERA,
    GENERAL_ERROR_CAMERA_FAILURE,
    RESOLUTION_NOT_SUPPORTED
}
