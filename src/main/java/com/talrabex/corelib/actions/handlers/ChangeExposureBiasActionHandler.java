/*
 * Applies an exposure change to the camera from an action. ExposureActionSkipper decides whether
 * this action is dropped because another arrived in the previous frame.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ChangeExposureBiasAction;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.actions.managers.ExposureActionSkipper;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;

/**
 * Changes the exposure values of the camera only if we didn't receive exposure action last frame
 */

public class ChangeExposureBiasActionHandler implements IActionHandler<ChangeExposureBiasAction> {

	private static final String TAG = "ChangeExposureBiasActionHandler";

	@Override
	public void handle(Activity activity, ChangeExposureBiasAction action) {

		if(!ExposureActionSkipper.getInstance().shouldSkipExposureAction()){
			Logger.d(TAG,"addCompensationExposure " + action.incrementValue);
			// The action is recorded with the skipper before the camera is changed. incrementValue
			// becomes the exposure parameter, and the activity must implement ICameraContainer for
			// the cast to succeed.
			ExposureActionSkipper.getInstance().onReceivedExposureAction();
			((ICameraContainer) activity).getCameraFunctionalityWrapper().changeCameraParameters(
					CameraParameters.Builder.create()
							.exposure(action.incrementValue)
			);
		} else {
			Logger.d(TAG, "skip change exposure action because it was received last frame");
		}
	}

}
