package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ShowPrescriptionOnVerifyAction;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;

public class ShowPrescriptionOnVerifyActionHandler implements IActionHandler<ShowPrescriptionOnVerifyAction> {
    @Override
    public void handle(Activity activity, ShowPrescriptionOnVerifyAction showPrescriptionOnVerifyAction) {
        // The activity must be an ICameraContainer. The camera view receives the whole action to
        // update its prescription info.
        ICameraContainer currentActivity = (ICameraContainer) activity;
        currentActivity.getCameraView().updatePrescriptionInfo(showPrescriptionOnVerifyAction);
    }
}
