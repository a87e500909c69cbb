/*
 * CountDownTimer that logs each tick and records completion in a flag. The flag can be read and
 * reset, so one timer can be restarted and polled.
 */
package com.talrabex.corelib.camera.frames;

import android.os.CountDownTimer;
import android.util.Log;

@Deprecated
public class ShowErrorTimer extends CountDownTimer {
    /**
     * Starts false, is set true by onFinish, and stays true until clearOnFinish is called.
     */
    private boolean finish = false;

    public ShowErrorTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("ShowErrorTimer","millisUntilFinished" + millisUntilFinished);
    }

    @Override
    public void onFinish() {
        finish = true;
    }

    public boolean isFinish() { return finish; }
    public void clearOnFinish() { finish = false; }
}
