/*
 * Copies the action's targetsValid flag into the shared TargetsValidService instance, so any code
 * reading that singleton sees the new value.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.SetTargetsValidAction;
import com.talrabex.corelib.actions.managers.TargetsValidService;

public class SetTargetsValidActionHandler implements IActionHandler<SetTargetsValidAction> {
    @Override
    public void handle(Activity activity, SetTargetsValidAction action) {
        TargetsValidService.getInstance().setTargetsIsValid(action.targetsValid);
    }
}
