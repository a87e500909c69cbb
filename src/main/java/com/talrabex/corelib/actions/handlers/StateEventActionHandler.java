package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.StateEventAction;
import com.talrabex.corelib.statemachine.StateMachinesManager;

/**
 * Hands the event, with its transition, to the running state machine.
 */
public class StateEventActionHandler implements IActionHandler<StateEventAction> {
    @Override
    public void handle(Activity activity, StateEventAction action) {
        StateMachinesManager.get().onStateEvent(activity, action);
    }
}
