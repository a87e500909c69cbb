/*
 * Connects SensorManager's orientation stream to the camera screen. startVerticalObserver wraps
 * the activity in a VerticalListener and registers a PitchObserver, built with that listener and
 * the action's thresholds, on SensorManager. A vertical callback records the event and resumes
 * camera output. Every error callback records the error, halts camera output and plays an
 * instruction action. All of this is skipped while the app is in the background or the activity is
 * gone. stopVerticalObserver detaches all observers.
 */
package com.talrabex.corelib.sensor;

import android.app.Activity;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.models.InstructionAction;
import com.talrabex.corelib.actions.models.StartVerticalObserverAction;
import com.talrabex.corelib.camera.output.CameraOutput;
import com.talrabex.corelib.sdk.BackgroundManager;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.monitoring.EventsMonitoringManager;
import com.talrabex.corelib.sdk.monitoring.VerticalErrorEvent;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;

import java.lang.ref.WeakReference;

public class VerticalErrorHelper {
	private static final String TAG = "VerticalErrorHelper";
	private static VerticalErrorHelper instance;

	public static VerticalErrorHelper getInstance() {
		if (instance == null) {
			instance = new VerticalErrorHelper();
		}

		return instance;
	}

	private static class VerticalListener implements IFragmentVerticalError {
		/**
		 * A weak reference, so the listener does not keep the activity alive; once the activity is
		 * gone, every callback does nothing.
		 */
		private WeakReference<Activity> mActivity;
		private BaseAction[] phoneNotVerticalActions;

		public VerticalListener(Activity activity, BaseAction[] phoneNotVerticalActions) {
			mActivity = new WeakReference<Activity>(activity);
			this.phoneNotVerticalActions = phoneNotVerticalActions;
		}

		@Override
		public void phoneIsVertical() {
			// Reached only on a change into vertical, this resumes the camera output that the
			// error callbacks halt.
			Logger.v(TAG, "Vertical phoneIsVertical");
			if (!isInBackground()) {
				EventsMonitoringManager.get().setVerticalError(VerticalErrorEvent.GO_TO_VERTICAL);
				CameraOutput cameraOutput = getCameraOutput();
				if (cameraOutput != null) {
					cameraOutput.resume();
				}
			}
		}

		@Override
		public void phoneIsNotVertical() {
			// PitchObserver calls this method and the two below on every non-vertical reading, so
			// halt and the instruction repeat for as long as the error lasts.
			Logger.v(TAG, "Vertical phoneIsNotVertical");
			if (!isInBackground()) {
				EventsMonitoringManager.get().setVerticalError(VerticalErrorEvent.NOT_VERTICAL);
				CameraOutput cameraOutput = getCameraOutput();
				if (cameraOutput != null) {
					cameraOutput.halt();
				}
				playNotVerticalAction();
			}
		}

		@Override
		public void phoneIsLandscape() {
			Logger.v(TAG, "Vertical phoneIsLandscape");
			if (!isInBackground()) {
				EventsMonitoringManager.get().setVerticalError(VerticalErrorEvent.NOT_VERTICAL);
				CameraOutput cameraOutput = getCameraOutput();
				if (cameraOutput != null) {
					cameraOutput.halt();
				}
				playNotVerticalAction();
			}
		}

		@Override
		public void phoneIsHorizontal() {
			Logger.v(TAG, "Vertical phoneIsHorizontal");
			if (!isInBackground()) {
				EventsMonitoringManager.get().setVerticalError(VerticalErrorEvent.NOT_VERTICAL);
				CameraOutput cameraOutput = getCameraOutput();
				if (cameraOutput != null) {
					cameraOutput.halt();
				}
				playNotVerticalAction();
			}
		}

		private void playNotVerticalAction() {
			if ( mActivity == null || mActivity.get() == null || !(mActivity.get() instanceof ICameraContainer)) {
				return;
			}

			if (phoneNotVerticalActions != null && phoneNotVerticalActions.length > 0) {
				InstructionAction action;
				// With several actions, pick the one matching the last reported orientation error
				if (phoneNotVerticalActions.length > 1) {
					// The index is set before this callback runs: 1 after a landscape reading and
					// 0 otherwise. Landscape therefore plays the second action and the other
					// errors play the first, so later entries are never chosen; every chosen
					// element must be an InstructionAction.
					action = (InstructionAction) phoneNotVerticalActions[PitchObserver.getIndexInstructionVertical()];
				} else {
					action = (InstructionAction) phoneNotVerticalActions[0];
				}
				((ICameraContainer) mActivity.get()).getCameraView().playInstruction(action, null);
			}
		}

		private boolean isInBackground() {
			// A collected activity counts as background, which stops all callback work.
			if (mActivity == null || mActivity.get() == null) {
				return true;
			}
			return BackgroundManager.get(mActivity.get().getApplication()).isInBackground();
		}

		private CameraOutput getCameraOutput() {
			if ( mActivity == null || mActivity.get() == null || !(mActivity.get() instanceof ICameraContainer)) {
				return null;
			}

			return ((ICameraContainer) mActivity.get()).getCameraFunctionalityWrapper().getCameraOutput();
		}
	}

	/**
	 * Each call adds a further observer alongside any already registered.
	 */
	public void startVerticalObserver(Activity activity, StartVerticalObserverAction action) {
		Logger.d(TAG, "startVerticalObserver");
		SensorManager.get().addObserver(new PitchObserver(
				new VerticalListener(activity, action.instructionActions),
				action.lowVericalThreshold,
				action.highVerticalThreshold,
				action.verticalPlaySoundThreshold));
	}

	public void stopVerticalObserver() {
		Logger.d(TAG, "stopVerticalObserver");
		// Removes every observer of the shared SensorManager, not only the ones added here.
		SensorManager.get().deleteObservers();
	}
}
