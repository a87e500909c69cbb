/*
 * Runs an action's timeout actions after its delay, but only if the current action is still the
 * one that was current when the timer started; otherwise the timer ends without running them. The
 * handler registers itself with the activity, which must be an ITimerActionHelper, so that the
 * screen can cancel it later.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.StartTimerAction;
import com.talrabex.corelib.ui.abstractionlayer.ITimerActionHelper;

public class StartTimerActionHandler implements IActionHandler<StartTimerAction> {

    String pageId;
    Handler handler;
    Runnable runnable;

    @Override
    public void handle(final Activity activity, final StartTimerAction action) {
        handler = new Handler();
        pageId = NextActionService.getInstance().getCurrentAction().id;
        runnable = new Runnable() {
            @Override
            public void run() {
                // Compares action ids, so a timer started on one page does nothing once the flow
                // has moved on.
                if (!TextUtils.equals(pageId, NextActionService.getInstance().getCurrentAction().id)) {
                    cancelTimer();
                    return;
                }
                Orchestrator2.getInstance().reset();
                NextActionService.getInstance().executeActions(activity, action.timeOutActions);
                cancelTimer();
            }
        };
        // StartTimerAction.parseJson has already turned timeInSeconds into milliseconds.
        handler.postDelayed(runnable, action.timeInSeconds);
        ITimerActionHelper helper = (ITimerActionHelper) activity;
        helper.setStartTimerActionHandler(StartTimerActionHandler.this);
    }

    /**
     * Removes the pending runnable; before handle has run, both fields are null and it does
     * nothing.
     */
    public void cancelTimer() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

}
