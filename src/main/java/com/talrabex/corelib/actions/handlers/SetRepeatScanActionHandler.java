/*
 * Stores the action's repeatScan value in the Preferences singleton obtained through the
 * application context; the activity is not otherwise used.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.SetRepeatScanAction;
import com.talrabex.corelib.sdk.preferences.Preferences;

public class SetRepeatScanActionHandler implements IActionHandler<SetRepeatScanAction> {

    @Override
    public void handle(Activity activity, SetRepeatScanAction setRepeatScanAction) {
        Preferences.getInstance(activity.getApplicationContext()).setRepeatScan(setRepeatScanAction.repeatScan);
    }
}
