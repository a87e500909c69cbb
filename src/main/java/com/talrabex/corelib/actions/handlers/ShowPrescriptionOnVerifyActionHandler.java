/*
 * Hands the whole action to the camera view's updatePrescriptionInfo. The activity must implement
 * ICameraContainer, or the cast throws ClassCastException.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ShowPrescriptionOnVerifyAction;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;

public class ShowPrescriptionOnVerifyActionHandler implements IActionHandler<ShowPrescriptionOnVerifyAction> {
    @Override
    public void handle(Activity activity, ShowPrescriptionOnVerifyAction showPrescriptionOnVerifyAction) {
        ICameraContainer currentActivity = (ICameraContainer) activity;
        currentActivity.getCameraView().updatePrescriptionInfo(showPrescriptionOnVerifyAction);
    }
}
