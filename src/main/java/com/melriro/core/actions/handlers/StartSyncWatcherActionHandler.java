package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.StartSyncWatcherAction;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.specific.StageWatcherService;

public class StartSyncWatcherActionHandler implements IActionHandler<StartSyncWatcherAction>{
    @Override
    public void handle(Activity activity, StartSyncWatcherAction startSyncWatcherAction) {
        // Logs the action's string form before the watcher starts.
        Logger.i(getClass().getName(), startSyncWatcherAction.toString());

        // Starts the stage watcher with the application context rather than the activity.
        StageWatcherService.get().startWatch(activity.getApplicationContext());
    }
}
