/*
 * Implements IActionHandler for ShowFocusBorderAction with a handle method that returns without
 * reading the action or touching the activity.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ShowFocusBorderAction;

public class ShowFocusBorderActionHandler implements IActionHandler<ShowFocusBorderAction> {


    @Override
    public void handle(Activity activity, ShowFocusBorderAction showFocusBorderAction) {
    }
}
