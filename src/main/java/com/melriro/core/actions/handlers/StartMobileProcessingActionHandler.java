package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.StartMobileProcessingAction;
import com.melriro.core.ui.abstractionlayer.IShowLoadingView;

/**
 * The activity must implement IShowLoadingView or the cast throws. Loading is shown with a null
 * argument.
 */
public class StartMobileProcessingActionHandler implements IActionHandler<StartMobileProcessingAction> {
    @Override
    public void handle(Activity activity, StartMobileProcessingAction instructionAction) {
        ((IShowLoadingView)activity).showLoading(null);
    }
}
