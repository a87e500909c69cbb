/*
 * Deletes the action's tag from the Preferences singleton obtained with the application context;
 * no other state is changed and the activity is not otherwise used.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.RemoveTagAction;
import com.talrabex.corelib.sdk.preferences.Preferences;

public class RemoveTagActionHandler implements IActionHandler<RemoveTagAction> {


    @Override
    public void handle(Activity activity, RemoveTagAction removeTagAction) {
        Preferences.getInstance(activity.getApplicationContext()).removeTag(removeTagAction.tag);
    }
}
