package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.StartMobileProcessingAction;
import com.talrabex.corelib.ui.abstractionlayer.IShowLoadingView;

/**
 * The activity must implement IShowLoadingView or the cast throws. Loading is shown with no
 * instruction actions.
 */
public class StartMobileProcessingActionHandler implements IActionHandler<StartMobileProcessingAction> {
    @Override
    public void handle(Activity activity, StartMobileProcessingAction instructionAction) {
        ((IShowLoadingView)activity).showLoading(new BaseAction[0]);
    }
}
