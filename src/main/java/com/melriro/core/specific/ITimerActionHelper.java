/*
 * Declares a holder for two timer handlers. Callers set a start-timer handler and an
 * instruction-with-timer handler, can read the start one back, and can cancel either one on its
 * own.
 */
package com.melriro.core.specific;

import com.melriro.core.actions.handlers.InstructionWithTimerActionHandler;
import com.melriro.core.actions.handlers.StartTimerActionHandler;

/**
 * Timer action handlers holder
 */
public interface ITimerActionHelper {
	/**
	 * Can be null if not set yet
	 */
	StartTimerActionHandler getStartTimerActionHandler();
	void setStartTimerActionHandler(StartTimerActionHandler startTimerActionHandler);
	void cancelStartTimerActionHandler();
	void cancelInstructionWithTimerHandler();
	void setInstructionWithTimerHandler(InstructionWithTimerActionHandler instructionWithTimerHandler);
}
