/*
 * Removes the action's tag from the tags stored in Preferences, which is reached through the
 * application context rather than the activity.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.RemoveTagAction;
import com.melriro.core.sdk.preferences.Preferences;

public class RemoveTagActionHandler implements IActionHandler<RemoveTagAction> {
    @Override
    public void handle(Activity activity, RemoveTagAction action) {
        Preferences.getInstance(activity.getApplicationContext()).removeTag(action.tag);
    }
}
