package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.Orchestrator2;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ResetToVerifyAction;
import com.melriro.core.pages.entities.camera.CameraPageParameters;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.specific.LastCameraPageParametersHolder;
import com.melriro.core.ui.UIManager;

public class ResetToVerifyActionHandler implements IActionHandler<ResetToVerifyAction> {
    @Override
    public void handle(Activity activity, ResetToVerifyAction action) {
        // The orchestrator is reset first, so the camera screen is reopened after the reset.
        Orchestrator2.getInstance().reset();

        // Replays whatever screen type, parameters and ready actions the holder last saved for the
        // camera page.
        String screenTypeName = LastCameraPageParametersHolder.get().getLastCameraPageType();
        CameraPageParameters cameraPageParameters = LastCameraPageParametersHolder.get().getLastCameraPageParameters();
        BaseAction[] baseActions = LastCameraPageParametersHolder.get().getLastCameraReadyActions();

        UIManager.getInstance().showCameraActivity(activity, screenTypeName , cameraPageParameters, baseActions);

        MixpanelWrapper mixpanelWrapper = MixpanelWrapper.getInstance(activity);

        // The analytics event is optional. It is tracked after the camera screen is requested.
        if(action.mixpanelEvent != null) {
            mixpanelWrapper.trackEvent(action.mixpanelEvent);
        }
    }
}
