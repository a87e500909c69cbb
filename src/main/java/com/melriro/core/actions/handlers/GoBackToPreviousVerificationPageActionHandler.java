package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.NextActionService;
import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.GoBackToPreviousVerificationPageAction;

public class GoBackToPreviousVerificationPageActionHandler implements IActionHandler<GoBackToPreviousVerificationPageAction> {

    @Override
    public void handle(Activity activity, GoBackToPreviousVerificationPageAction action) {
        // Replays the last VerificationPage or QRScanPage action that GoToNextPageActionHandler
        // recorded.
        NextActionService.getInstance().executeLastVerificationPageAction(activity);
    }

}
