/*
 * Remembers the last camera page shown: its type, its parameters, the actions to run when the
 * camera is ready, and the camera handler in use. A single lazily created instance is shared
 * through get().
 */
package com.talrabex.corelib.pages.entities.camera;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.camera.frames.controllers.ICameraHandler;
import com.talrabex.corelib.pages.enums.CameraPageType;

public class LastCameraPageParametersHolder {
    private static LastCameraPageParametersHolder mInstance;

    public static LastCameraPageParametersHolder get() {
        if (mInstance == null)
            mInstance = new LastCameraPageParametersHolder();
        return mInstance;
    }

    /**
     * Private, so get() is the only way to obtain the instance.
     */
    private LastCameraPageParametersHolder() {
    }

    // fields
    private CameraPageType lastCameraPageType;
    private CameraPageParameters lastCameraPageParameters;
	private BaseAction[] lastCameraReadyActions;

	private ICameraHandler lastCameraHandler;

    /*************************** GETTERS **************************/

	public CameraPageType getLastCameraPageType() {
		return lastCameraPageType;
	}

	public CameraPageParameters getLastCameraPageParameters() {
		return lastCameraPageParameters;
	}

	public BaseAction[] getLastCameraReadyActions() {
		return lastCameraReadyActions;
	}

    /************************** SETTERS ***************************/

	public void setCameraPageParameters(CameraPageType newCameraPageType, CameraPageParameters newCameraPageParameters, BaseAction[] newCameraReadyActions) {
		// Type, parameters and ready actions are replaced as a group; the camera handler is kept
		// separately and is not touched here.
		lastCameraPageType = newCameraPageType;
		lastCameraPageParameters = newCameraPageParameters;
		lastCameraReadyActions = newCameraReadyActions;
	}

	public ICameraHandler getLastCameraHandler() {
		return lastCameraHandler;
	}

	public void setLastCameraHandler(ICameraHandler lastCameraHandler) {
		this.lastCameraHandler = lastCameraHandler;
	}

}
