package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.SetTagAction;
import com.melriro.core.sdk.preferences.Preferences;

public class SetTagActionHandler implements IActionHandler<SetTagAction> {
    @Override
    public void handle(Activity activity, SetTagAction action) {
        // Adds the action's tag to Preferences. RemoveTagActionHandler removes it by the same
        // value.
        Preferences.getInstance(activity.getApplicationContext()).addTag(action.tag);
    }
}
