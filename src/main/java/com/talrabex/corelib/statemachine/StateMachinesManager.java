package com.talrabex.corelib.statemachine;

import android.app.Activity;

import com.talrabex.corelib.actions.models.StateEventAction;
import com.talrabex.corelib.sdk.logs.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the state events of the session, in order, until reset. No state machine definition
 * ships with this build, so an event only moves the session's event history on; nothing else
 * reacts to it.
 */
public class StateMachinesManager {

    private static final String TAG = "StateMachinesManager";
    private static StateMachinesManager instance;

    private final List<String> receivedEventIds = new ArrayList<>();

    public static synchronized StateMachinesManager get() {
        if (instance == null) {
            instance = new StateMachinesManager();
        }
        return instance;
    }

    public synchronized void onStateEvent(Activity activity, StateEventAction action) {
        receivedEventIds.add(action.getEventId());
        Logger.i(TAG, "onStateEvent [" + action.getEventId() + "] on " + activity.getClass().getSimpleName()
                + ", no state machine is running, events so far " + receivedEventIds);
    }

    /**
     * Forgets the session's events; called when the SDK closes, terminates or restarts.
     */
    public synchronized void reset() {
        receivedEventIds.clear();
    }
}
