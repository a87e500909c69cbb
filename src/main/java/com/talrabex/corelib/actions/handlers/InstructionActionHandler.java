/*
 * Plays an InstructionAction on the main thread, through the activity's camera view when it has
 * one and otherwise through InstructionPlayerManager, handing over a runnable to run after the
 * instruction. That runnable lives in a field set by the constructor, the setter or the action
 * itself, and nothing plays while the app is in the background.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;
import android.os.Looper;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.InstructionAction;
import com.talrabex.corelib.sdk.BackgroundManager;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sound.InstructionPlayerManager;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;

public class InstructionActionHandler implements IActionHandler<InstructionAction> {

    private static final String TAG = InstructionActionHandler.class.getSimpleName();

    /**
     * Persists between handle calls on the same instance: an action without its own runnable
     * reuses whatever was set before, and it stays null if none was ever set.
     */
    private Runnable playAfterInstruction;

    public InstructionActionHandler() {
    }

    /**
     * setPlayAfterInstruction
     *
     * @param runnable runnable func to run after the instruction play
     */
    public InstructionActionHandler(Runnable runnable) {
        setPlayAfterInstruction(runnable);
    }

    @Override
    public void handle(final Activity activity, final InstructionAction instructionAction) {
        // A null runnable on the action leaves the stored one unchanged rather than clearing it.
        if (instructionAction.playAfterInstruction != null)
            setPlayAfterInstruction(instructionAction.playAfterInstruction);

        // Runs directly when already on the main thread; from any other thread the work is posted
        // to the UI thread.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            playInstruction(activity, instructionAction);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playInstruction(activity, instructionAction);
                }
            });
        }
    }

    /**
     * playInstruction - play instruction sound
     */
    private void playInstruction(Activity activity, InstructionAction instructionAction) {
        Logger.i(TAG, "playInstruction " + activity + "<-activity | instructionAction->" + instructionAction.title);
       // In the background nothing plays and the after-instruction runnable is not passed on from
       // here.
       if (!BackgroundManager.get(activity.getApplication()).isInBackground()) {
            Logger.i(TAG, "playInstruction " + instructionAction);
            if (activity instanceof ICameraContainer) {
                ICameraContainer cameraContainer = (ICameraContainer) activity;
                // An ICameraContainer whose camera view is null falls through to
                // InstructionPlayerManager.
                if (cameraContainer.getCameraView() != null) {
                    cameraContainer.getCameraView().playInstruction(instructionAction,playAfterInstruction);
                    return;
                }
            }
            Logger.i(TAG, "InstructionActionHandler playInstruction " + instructionAction.title);
            InstructionPlayerManager.INSTANCE.playInstruction(activity, instructionAction, playAfterInstruction);
        }
    }

    public void setPlayAfterInstruction(Runnable playAfterInstruction) {
        this.playAfterInstruction = playAfterInstruction;
    }
}
