package com.talrabex.corelib.ui.abstractionlayer;

import com.talrabex.corelib.camera.listeners.ICameraFunctionalityWrapper;

/**
 * A screen that hosts the camera: it hands out the camera's functionality and its view, and can
 * take the camera view down.
 */
public interface ICameraContainer {

    /**
     * Null while no camera page has been built.
     */
    ICameraFunctionalityWrapper getCameraFunctionalityWrapper();

    /**
     * Null while no camera page has been built.
     */
    ICameraView getCameraView();

    void removeCameraView();
}
