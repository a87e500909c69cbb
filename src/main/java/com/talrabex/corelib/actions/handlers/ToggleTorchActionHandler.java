package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ToggleTorchAction;
import com.talrabex.corelib.camera.GlassesOnCameraManager;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;

public class ToggleTorchActionHandler implements IActionHandler<ToggleTorchAction> {
    @Override
    public void handle(Activity activity, ToggleTorchAction action) {
        // Sets the opposite of the current state, so two calls restore the original state.
        // The torch belongs to the open camera of the activity, which must be an ICameraContainer.
        GlassesOnCameraManager cameraManager = ((ICameraContainer) activity).getCameraFunctionalityWrapper().getCameraManager();
        boolean isActive = cameraManager.isFlashlightActive();
        cameraManager.setFlashlightActive(!isActive);
    }
}
