/*
 * Holds at most one pending Runnable and, when the observed SoundManager notifies it, posts that
 * Runnable to the handler given at construction. Setting a new runnable replaces any earlier one,
 * and setting null cancels it.
 */
package com.talrabex.corelib.sound;

import android.os.Handler;

import com.talrabex.corelib.sdk.logs.Logger;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes the current sound
 * and performs the given runnable
 * if exists.
 */
public class ObserverToSound implements Observer {
    private static final String TAG = "ObserverToSound";
    private Handler uiHandler;
    private Runnable nextRunnable;

    public ObserverToSound(Handler handler) {
        this.uiHandler = handler;
    }

    @Override
    public void update(Observable o, Object arg) {
        Logger.d(TAG, "ObserverToSound update");
        if (nextRunnable != null) {
            Logger.d(TAG, "update observer to run next ui runnable");
            uiHandler.post(nextRunnable);
            // Cleared after posting, so one notification runs the runnable once and later
            // notifications post nothing until setNextRunnable is called again.
            nextRunnable = null;
        }
    }

    public void setNextRunnable(Runnable runnable) {
        this.nextRunnable = runnable;
    }
}
