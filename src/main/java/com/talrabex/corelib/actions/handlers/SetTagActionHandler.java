/*
 * Adds the action's tag to the tags held in Preferences, obtained through the application context.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.SetTagAction;
import com.talrabex.corelib.sdk.preferences.Preferences;

public class SetTagActionHandler implements IActionHandler<SetTagAction> {
    @Override
    public void handle(Activity activity, SetTagAction action) {
        Preferences.getInstance(activity.getApplicationContext()).addTag(action.tag);
    }
}
