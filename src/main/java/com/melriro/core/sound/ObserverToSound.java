/*
 * Observer that, when notified, posts its pending Runnable to the Handler given at construction
 * and then clears it, so each runnable set through setNextRunnable runs at most once. Registered
 * through SoundManager.setObserver, it is notified after a sound completes or fails; a
 * notification with nothing pending only logs.
 */
package com.melriro.core.sound;

import android.os.Handler;

import com.melriro.core.sdk.logs.Logger;

import java.util.Observable;
import java.util.Observer;

public class ObserverToSound implements Observer {
    private static final String TAG = "ObserverToSound";
    private Handler uiHandler;
    private Runnable nextRunnable;

    public ObserverToSound(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    @Override
    public void update(final Observable observable, Object o) {
        Logger.d(TAG, "ObserverToSound update");
        if (nextRunnable != null) {
            Logger.d(TAG, "update observer to run next ui runnable");
            uiHandler.post(nextRunnable);
            nextRunnable = null;
        }
    }

    public void setNextRunnable(Runnable nextRunnable) {
        this.nextRunnable = nextRunnable;
    }
}
