package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.SetTargetsValidAction;
import com.melriro.core.specific.TargetsValidService;

public class SetTargetsValidActionHandler implements IActionHandler<SetTargetsValidAction> {
    @Override
    public void handle(Activity activity, SetTargetsValidAction action) {
        // Writes the action's flag into the shared TargetsValidService instance, seen by every
        // later reader.
        TargetsValidService.getInstance().setTargetsIsValid(action.targetsValid);
    }
}
