package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ChangeFocusToFocusOnScreenCenterAction;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;

public class ChangeFocusToFocusOnScreenCenterActionHandler implements IActionHandler<ChangeFocusToFocusOnScreenCenterAction> {

    @Override
    public void handle(Activity activity, ChangeFocusToFocusOnScreenCenterAction action) {
        // MANUAL (screen-centre) focus is requested unconditionally, without the in-progress check
        // the other focus handlers make. The activity must implement ICameraContainer.
        ICameraContainer container = (ICameraContainer) activity;
        container.getCameraFunctionalityWrapper().changeCameraParameters(
                CameraParameters.Builder.create()
                        .focus(FocusMode.MANUAL)
        );
    }
}
