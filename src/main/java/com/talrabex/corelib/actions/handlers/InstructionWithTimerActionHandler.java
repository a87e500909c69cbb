/*
 * Delays an instruction: on the UI thread it creates a Handler and posts a runnable that, after
 * timer milliseconds as postDelayed takes them, plays the nested InstructionAction through a fresh
 * InstructionActionHandler. cancelTimer removes that pending runnable.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;
import android.os.Handler;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.InstructionWithTimerAction;

public class InstructionWithTimerActionHandler implements IActionHandler<InstructionWithTimerAction> {

    Handler handler;
    Runnable runnable;

    @Override
    public void handle(final Activity activity, final InstructionWithTimerAction instructionWithTimerAction) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler = new Handler();
                runnable = new Runnable() {
                    public void run() {
                        new InstructionActionHandler().handle(activity, instructionWithTimerAction.instructionAction);
                    }
                };

                // Start the initial runnable task by posting through the handler
                handler.postDelayed(runnable, instructionWithTimerAction.timer);
            }
        });
    }

    /**
     * Each handle call replaces both fields, so only the most recently scheduled instruction can
     * be removed; before any is scheduled this does nothing.
     */
    public void cancelTimer() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
