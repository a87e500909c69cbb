/*
 * Shows the manual focus border indicator on the activity's camera view. The activity must
 * implement ICameraContainer, since it is cast to that type without a check.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ShowFocusBorderAction;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;

public class ShowFocusBorderActionHandler implements IActionHandler<ShowFocusBorderAction> {
    @Override
    public void handle(Activity activity, ShowFocusBorderAction showFocusBorderAction) {
        ICameraContainer currentActivity = (ICameraContainer) activity;
        currentActivity.getCameraView().showManualFocusBorderIndicator();
    }
}
