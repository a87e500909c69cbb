/*
 * Replaces the current test id with a new one through UserIdentificationService, using the
 * activity as context.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.GenerateNewTestIdAction;
import com.talrabex.corelib.sdk.id.UserIdentificationService;

public class GenerateNewTestIdActionHandler implements IActionHandler<GenerateNewTestIdAction> {
    @Override
    public void handle(Activity activity, GenerateNewTestIdAction action) {
        // The action carries no data of its own, so each call creates a new id.
        UserIdentificationService.get(activity).createNewTestId();
    }
}
