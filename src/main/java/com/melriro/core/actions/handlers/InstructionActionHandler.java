/*
 * Plays an instruction on the activity's camera view, always on the UI thread and only while the
 * app is in the foreground. A callback to run afterwards may be passed along with it.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;
import android.os.Looper;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.InstructionAction;
import com.melriro.core.sdk.BackgroundManager;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;

public class InstructionActionHandler implements IActionHandler<InstructionAction> {
	private final static String TAG = InstructionActionHandler.class.getSimpleName();

	/**
	 * This callback is passed to the camera view with each instruction. It survives across handle
	 * calls until it is replaced.
	 */
	private Runnable playAfterInstruction;

	public InstructionActionHandler() {}

	public InstructionActionHandler(Runnable playAfterInstruction) {
		this.setPlayAfterInstruction(playAfterInstruction);
	}

	@Override
	public void handle(final Activity activity, final InstructionAction action) {
        // An action without its own callback keeps whatever callback was set before, by the
        // constructor or an earlier action.
        if(action.playAfterInstruction != null) {
            this.setPlayAfterInstruction(action.playAfterInstruction);
        }
		// On the main thread the instruction plays immediately. From any other thread it is posted
		// to the UI thread.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			playInstruction(activity, action);
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					playInstruction(activity, action);
				}
			});
		}

	}

	private void playInstruction(Activity activity, InstructionAction action) {
		// While the app is in the background the instruction is dropped, not deferred.
		if (!BackgroundManager.get(activity.getApplication()).isInBackground()) {
			Logger.i(TAG, "playInstruction " + action);

			if (activity instanceof ICameraContainer) {

				ICameraContainer container = (ICameraContainer) activity;

				// If the activity is not an ICameraContainer or has no camera view, nothing plays.
				if(container.getCameraView() != null) {
					container.getCameraView().playInstruction(action, playAfterInstruction);
				}
			}
		}
	}
	public void setPlayAfterInstruction(Runnable playAfterInstruction) {
		this.playAfterInstruction = playAfterInstruction;
	}
}
