/*
 * When the camera reports ready, runs the actions given to the constructor through
 * NextActionService on a new thread. Before that, if the camera handler supplies an
 * instruction-finish callback, it is attached to the first InstructionAction in the array so that
 * action can play it after its instruction.
 */
package com.talrabex.corelib.camera.listeners;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.models.InstructionAction;
import com.talrabex.corelib.camera.output.CameraOutput;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.ui.fragments.Camera2Fragment;

/**
 * Class to implement a {@link OnCameraReadyListener} interface
 * and execute an array of actions given in its constructor
 */
public class OnCameraReadyGenericListener implements OnCameraReadyListener {

    /**
     * Varargs array kept as passed; it is null only when the caller passes null explicitly, which
     * makes onCameraReady do nothing.
     */
    private BaseAction[] actions;

    public OnCameraReadyGenericListener(BaseAction... actions) {
        this.actions = actions;

    }

    /**
     * When the camera is ready, the actions are executed
     * (on a separate {@link Thread})
     */
    @Override
    public void onCameraReady(Camera2Fragment cameraFragment) {
        Logger.d("OnCameraReadyGenericListener", "cameradatatest onCameraOpened");
        if (actions == null) {
            return;
        }
        CameraOutput cameraOutput = cameraFragment.getCameraOutput();
        // Each link in the chain is null-checked; a missing camera output, handler or callback
        // leaves every action untouched.
        if (cameraOutput != null && cameraOutput.getCameraHandler() != null && cameraOutput.getCameraHandler().
                onInstructionFinish() != null) {
            for (BaseAction action : actions) {
                if (action instanceof InstructionAction) {
                    ((InstructionAction) action).setPlayAfterInstruction(cameraOutput.getCameraHandler().
                            onInstructionFinish());
                    // Only the first InstructionAction receives the callback; any later ones keep
                    // their own setting.
                    break;
                }
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d("OnCameraReadyGenericListener", "cameradatatest onCameraReady run");
                Logger.d("OnCameraReadyGenericListener", "cameradatatest onCameraReady actions = " + actions);
                // getActivity() is read on the worker thread at run time, not when onCameraReady
                // was called.
                NextActionService.getInstance().executeActions(cameraFragment.getActivity(), actions);
            }
        }).start();

    }
}
