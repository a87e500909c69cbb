/*
 * Writes the action's repeatScan value into Preferences, obtained from the application context;
 * nothing changes on screen.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.SetRepeatScanAction;
import com.melriro.core.sdk.preferences.Preferences;

public class SetRepeatScanActionHandler implements IActionHandler<SetRepeatScanAction> {
    @Override
    public void handle(Activity activity, SetRepeatScanAction action) {
        Preferences.getInstance(activity.getApplicationContext()).setRepeatScan(action.repeatScan);
    }
}
