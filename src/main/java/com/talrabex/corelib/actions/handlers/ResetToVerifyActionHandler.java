/*
 * Returns the flow to the camera screen. It resets the sound orchestrator, then reopens the camera
 * activity with the page type, parameters and ready actions saved last in
 * LastCameraPageParametersHolder, and finally tracks the action's analytics event if one is
 * present.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ResetToVerifyAction;
import com.talrabex.corelib.pages.entities.camera.CameraPageParameters;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.pages.entities.camera.LastCameraPageParametersHolder;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.ui.managers.UIManager;

public class ResetToVerifyActionHandler implements IActionHandler<ResetToVerifyAction> {
    @Override
    public void handle(Activity activity, ResetToVerifyAction action) {
        Orchestrator2.getInstance().reset();

        // All three values come from the same holder, so the camera restarts with whatever the
        // most recent camera page stored there.
        CameraPageType screenTypeName = LastCameraPageParametersHolder.get().getLastCameraPageType();
        CameraPageParameters cameraPageParameters = LastCameraPageParametersHolder.get().getLastCameraPageParameters();
        BaseAction[] baseActions = LastCameraPageParametersHolder.get().getLastCameraReadyActions();

        UIManager.getInstance().showCameraActivity(activity, screenTypeName , cameraPageParameters, baseActions);


        if(action.mixpanelEvent != null) {
            MixpanelSDK.INSTANCE.trackEvent(action.mixpanelEvent);
        }
    }
}
