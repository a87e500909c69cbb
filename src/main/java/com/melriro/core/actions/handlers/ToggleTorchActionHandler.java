package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ToggleTorchAction;
import com.melriro.core.camera.GlassesOnCameraManager;

public class ToggleTorchActionHandler implements IActionHandler<ToggleTorchAction> {
    @Override
    public void handle(Activity activity, ToggleTorchAction action) {
        // Sets the opposite of the current state, so two calls restore the original state.
        boolean isActive = GlassesOnCameraManager.getInstance().isFlashlightActive();
        GlassesOnCameraManager.getInstance().setFlashlightActive(!isActive);
    }
}
