/*
 * Records, in order, the id of each instruction action passed to setInstructionAction, and counts
 * back-to-back repeats of the same id. The mutating methods and the list dump are synchronized on
 * the shared instance.
 */
package com.talrabex.corelib.sound;

import com.talrabex.corelib.actions.models.InstructionAction;

import java.util.ArrayList;

/**
 * Keeps track of the executed instruction actions and how many times the last one repeated.
 */
public class LastInstructionActionsHolder {
    private static LastInstructionActionsHolder mInstance;

    public static LastInstructionActionsHolder getInstance() {
        if (mInstance == null)
            mInstance = new LastInstructionActionsHolder();

        return mInstance;
    }

    // getters
    public String getLastInstructionActionId() {
        return lastInstructionActionId;
    }

    public int getLastInstructionActionCount() {
        return lastInstructionActionCount;
    }

    public synchronized String getExecutedInstructionActionsString() {
        return executedInstructionActions.toString();
    }

    // members
    private ArrayList<String> executedInstructionActions = new ArrayList<>();
    private String lastInstructionActionId = "";
    private int lastInstructionActionCount;

    public synchronized void resetExecutedInstructionActions() {
        lastInstructionActionId = "";
        lastInstructionActionCount = 0;
        executedInstructionActions.clear();
    }

    public synchronized void setInstructionAction(InstructionAction action) {
        // A null action clears only the last id; the list and the count stay as they are.
        if (action == null) {
            lastInstructionActionId = "";

            return;
        }

        // Example: ids A, A, B give the list [A, A, B] and a count of 1. The count is reset only
        // by resetExecutedInstructionActions, not by a different id.
        if (lastInstructionActionId != null
                && lastInstructionActionId.equals(action.getId()))
        {
            ++lastInstructionActionCount;
        }

        lastInstructionActionId = action.getId();
        executedInstructionActions.add(lastInstructionActionId);
    }
}
