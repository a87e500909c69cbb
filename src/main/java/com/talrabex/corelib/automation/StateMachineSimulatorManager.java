package com.talrabex.corelib.automation;

import android.app.Activity;

import com.talrabex.corelib.sdk.logs.Logger;

/**
 * The simulator of the default flavor, which has no automated driver: it is never in simulator
 * mode, and what it is told is only logged.
 */
public class StateMachineSimulatorManager implements IStateMachineSimulator {
    private static final String TAG = StateMachineSimulatorManager.class.getSimpleName();

    @Override
    public boolean isInSimulatorMode() {
        return false;
    }

    @Override
    public void onPlaySound(String soundName) {
        Logger.d(TAG, "onPlaySound " + soundName);
    }

    @Override
    public void onProgressTransition(int progress) {
        Logger.d(TAG, "onProgressTransition " + progress);
    }

    @Override
    public void onResults(Activity activity) {
        Logger.d(TAG, "onResults");
    }
}
