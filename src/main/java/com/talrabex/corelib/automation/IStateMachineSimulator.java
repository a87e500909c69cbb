package com.talrabex.corelib.automation;

import android.app.Activity;

/**
 * A driver that runs the state machine without a person (automated runs). While it is in
 * simulator mode, the sdk tells it the sounds it plays, the progress transitions and the results.
 */
public interface IStateMachineSimulator {
    boolean isInSimulatorMode();

    void onPlaySound(String soundName);

    void onProgressTransition(int progress);

    void onResults(Activity activity);
}
