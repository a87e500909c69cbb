/*
 * Plays the wrapped instruction after a delay and registers itself with the activity so the
 * pending instruction can be cancelled. The activity must implement ITimerActionHelper.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;
import android.os.Handler;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.InstructionWithTimerAction;
import com.melriro.core.specific.ITimerActionHelper;

public class InstructionWithTimerActionHandler implements IActionHandler<InstructionWithTimerAction> {
	Handler handler;
	Runnable runnable;


	@Override
	public void handle(final Activity activity, final InstructionWithTimerAction instructionWithTimerAction) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Handler is created inside the UI runnable, so it binds to the main looper.
				handler = new Handler();
				runnable = new Runnable() {
					@Override
					public void run() {
						InstructionActionHandler instructionActionHandler = new InstructionActionHandler();
						instructionActionHandler.handle(activity, instructionWithTimerAction.instructionAction);
					}
				};
				// timer is the delay in milliseconds. When it fires, a fresh
				// InstructionActionHandler with no preset callback plays the instruction.
				handler.postDelayed(runnable, instructionWithTimerAction.timer);
			}
		});

		((ITimerActionHelper) activity).setInstructionWithTimerHandler(this);
	}

	/**
	 * The fields are only set once the UI runnable has run. If cancelTimer is called before that,
	 * it does nothing and the instruction still plays later.
	 */
	public void cancelTimer() {
		if(handler != null && runnable != null)
			handler.removeCallbacks(runnable);
	}
}
