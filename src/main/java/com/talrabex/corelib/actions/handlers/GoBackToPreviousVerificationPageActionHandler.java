/*
 * Handles a request to return to the previous verification page by delegating entirely to
 * NextActionService, which holds the stored page action.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.GoBackToPreviousVerificationPageAction;

/**
 * No field of the action is read; only the activity is passed on.
 */
public class GoBackToPreviousVerificationPageActionHandler implements IActionHandler<GoBackToPreviousVerificationPageAction> {

    @Override
    public void handle(Activity activity, GoBackToPreviousVerificationPageAction action) {
        // Replays the last VerificationPage or QRScanPage action that GoToNextPageActionHandler
        // recorded.
        NextActionService.getInstance().executeLastVerificationPageAction(activity);
    }

}
