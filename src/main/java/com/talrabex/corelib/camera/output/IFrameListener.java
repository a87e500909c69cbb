package com.talrabex.corelib.camera.output;

import com.talrabex.corelib.camera.model.CameraParameters;

/**
 * Receives the camera frames that the {@link CameraOutput} hands on, one at a time.
 */
public interface IFrameListener {

    /**
     * @param data             the frame as NV21 bytes, sized by cameraParameters' picture size
     * @param cameraParameters the parameters the camera output was started with
     */
    void onCameraDataRead(byte[] data, CameraParameters cameraParameters);
}
