package com.talrabex.corelib.camera.listeners;

import com.talrabex.corelib.camera.GlassesOnCameraManager;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.camera.output.CameraOutput;
import com.talrabex.corelib.camera.frames.controllers.ICameraHandler;

/**
 * This interface wrap the camera with it's necessary functionality
 */

public interface ICameraFunctionalityWrapper {

    /**
     * Get the camera output
     * @return cameraOutput object
     */
    CameraOutput getCameraOutput();

    /**
     * Set the camera output
     * @param obj - the camera handler
     * @return {@link ICameraFunctionalityWrapper} for future operations
     */
    ICameraFunctionalityWrapper setCameraOutput(ICameraHandler obj);

    /**
     * Change the camera parameters
     * @param parameters - {@link CameraParameters.Builder#create()}
     */
    void changeCameraParameters(CameraParameters.Builder parameters);

    /**
     * A boolean to know is the camera is focusing
     * @return true is focusing, false  otherwise
     */
    boolean isCurrentlyFocusing();

    /**
     * @return the current focus type
     */
    FocusMode getCurrentFocusType();

    /**
     * Add listener to be called when camera is ready and open
     * @param call to be called when camera is opened
     * @return - {@link ICameraFunctionalityWrapper} for future operations
     */
    ICameraFunctionalityWrapper addCameraReadyListener(OnCameraReadyListener call);

    /**
     * Start listening to the camera output
     * @return  - {@link ICameraFunctionalityWrapper} for future operations
     */
    ICameraFunctionalityWrapper startCameraOutputListener();

    /**
     * @return the manager of the open camera, null while no camera is open
     */
    GlassesOnCameraManager getCameraManager();
}
