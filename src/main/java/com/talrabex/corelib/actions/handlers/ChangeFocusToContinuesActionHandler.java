/*
 * Switches the camera to continuous focus, records a focus monitoring event and tracks the
 * action's analytics event if there is one.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;
import android.util.Log;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ChangeFocusToContinousAction;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.monitoring.EventsMonitoringManager;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;

/**
 * Requests continuous focus unless some focus is already in progress. The activity must implement
 * ICameraContainer.
 */
public class ChangeFocusToContinuesActionHandler implements IActionHandler<ChangeFocusToContinousAction> {
    @Override
    public void handle(final Activity activity, ChangeFocusToContinousAction action) {
        Log.i("ActionHandler", "ChangeFocusToContinousActionHandler");
        final ICameraContainer container = (ICameraContainer)activity;

        // While any focus is running, the handler does nothing at all. No parameters change, no
        // monitoring event is recorded and no analytics event is tracked.
        if(!container.getCameraFunctionalityWrapper().isCurrentlyFocusing()) {
            container.getCameraFunctionalityWrapper().changeCameraParameters(
                    CameraParameters.Builder.create()
                            .focus(FocusMode.CONTINUOUS)
            );

            // The point is null because continuous focus has no target point.
            EventsMonitoringManager.get().setFocusEvent("continues focus", null);


            // The analytics event is tracked only when the focus change was actually requested and
            // the event is non-null.
            if (action.mixpanelEvent != null) {
                MixpanelSDK.INSTANCE.trackEvent(action.mixpanelEvent);

            }
        }

    }
}
