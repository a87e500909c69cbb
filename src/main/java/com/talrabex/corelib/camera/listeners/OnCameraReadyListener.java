package com.talrabex.corelib.camera.listeners;

import com.talrabex.corelib.ui.fragments.Camera2Fragment;

/**
 * Listener for the camera ready
 */

public interface OnCameraReadyListener {
    /**
     * To be implement when the camera is ready for using
     * @param cameraFragment the camera fragment object
     */
    void onCameraReady(Camera2Fragment cameraFragment);

}
