/*
 * Logs the action's text form at info level under this class's name, then starts
 * StageWatcherService's watch with the application context.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.StartSyncWatcherAction;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.actions.managers.StageWatcherService;

public class StartSyncWatcherActionHandler implements IActionHandler<StartSyncWatcherAction>{
    @Override
    public void handle(Activity activity, StartSyncWatcherAction startSyncWatcherAction) {
        Logger.i(getClass().getName(), startSyncWatcherAction.toString());

        StageWatcherService.get().startWatch(activity.getApplicationContext());
    }
}
