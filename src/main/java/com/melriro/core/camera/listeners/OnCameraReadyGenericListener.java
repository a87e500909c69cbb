/*
 * When the camera fragment reports that it is ready, runs a fixed list of actions on a new thread
 * through NextActionService. Before that, if the camera handler supplies an instruction-finish
 * value, that value is attached to the first InstructionAction so it plays after the instruction.
 */
package com.melriro.core.camera.listeners;

import com.melriro.core.NextActionService;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.actions.models.InstructionAction;
import com.melriro.core.camera.output.CameraOutput;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.ui.fragments.Camera2Fragment;

/**
 * The generic implement of the camera ready callback
 * if there is an action defined it will play with this action
 */

public class OnCameraReadyGenericListener implements OnCameraReadyListener{
    private BaseAction[] actions;


    /**
     * Calling with no arguments gives an empty array, not null, so a thread still starts with
     * nothing to run.
     */
    public OnCameraReadyGenericListener(BaseAction... action){
        this.actions = action;
    }

    @Override
    public void onCameraReady(final Camera2Fragment cameraFragment) {
        Logger.d("OnCameraReadyGenericListener", "onCameraOpened");

        if(actions != null) {

            CameraOutput cameraOutput = cameraFragment.getCameraOutput();
            if(cameraOutput != null && cameraOutput.getCameraHandler() != null && cameraOutput.getCameraHandler().onInstructionFinish() != null) {

                for (BaseAction action : actions) {
                    if (action instanceof InstructionAction) {
                        ((InstructionAction) action).setPlayAfterInstruction(cameraOutput.getCameraHandler().onInstructionFinish());
                        // Only the first InstructionAction found receives it; later ones are left
                        // unchanged.
                        break;
                    }
                }
            }

            // Running off the calling thread lets onCameraReady return at once; getActivity() is
            // read only when the thread runs.
            Thread actThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    NextActionService.getInstance().executeActions(cameraFragment.getActivity(), actions);

                }
            });
            actThread.start();
        }
    }

}
