package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.GenerateNewTestIdAction;
import com.melriro.core.sdk.id.UserIdentificationService;

/**
 * The action's contents are ignored; handling it only asks for a new test id.
 */
public class GenerateNewTestIdActionHandler implements IActionHandler<GenerateNewTestIdAction> {
    @Override
    public void handle(Activity activity, GenerateNewTestIdAction action) {
        UserIdentificationService.get(activity).createNewTestId();
    }
}
