package com.talrabex.corelib.camera.listeners;

import com.talrabex.corelib.camera.utils.GlassesOnCameraFailureReason;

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

    /**
     * @param focusDistance the lens focus distance the camera reports, in meters
     */
    void onReceivedCameraFocusDistance(float focusDistance);
}
