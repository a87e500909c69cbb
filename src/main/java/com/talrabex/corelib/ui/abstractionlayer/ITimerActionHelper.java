/*
 * Declares paired set and cancel operations for two timer-driven action handlers: one for an
 * instruction with a timer and one for starting a timer.
 */
package com.talrabex.corelib.ui.abstractionlayer;

import com.talrabex.corelib.actions.handlers.InstructionWithTimerActionHandler;
import com.talrabex.corelib.actions.handlers.StartTimerActionHandler;

public interface ITimerActionHelper {

    void setInstructionWithTimerHandler(InstructionWithTimerActionHandler instructionWithTimerHandler);

    void cancelInstructionWithTimerHandler();

    void setStartTimerActionHandler(StartTimerActionHandler startTimerActionHandler);

    void cancelStartTimerActionHandler();
}
