package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ChangeFocusToFocusOnScreenCenterAction;
import com.melriro.core.camera.CameraParameters;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;

public class ChangeFocusToFocusOnScreenCenterActionHandler implements IActionHandler<ChangeFocusToFocusOnScreenCenterAction> {

    @Override
    public void handle(Activity activity, ChangeFocusToFocusOnScreenCenterAction action) {
        // Focus type 3 is requested unconditionally, without the in-progress check the other focus
        // handlers make. The activity must implement ICameraContainer.
        ICameraContainer container = (ICameraContainer) activity;
        container.getCameraFunctionalityWrapper().changeCameraParameters(
                CameraParameters.Builder.create()
                        .focus(3)
        );
    }
}
