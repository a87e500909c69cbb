package com.melriro.core.actions.handlers;

import android.app.Activity;
import android.util.Log;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ChangeFocusToContinousAction;
import com.melriro.core.camera.CameraParameters;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.monitoring.EventsMonitoringManager;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;

/**
 * Requests focus type 1 unless some focus is already in progress. The activity must implement
 * ICameraContainer.
 */
public class ChangeFocusToContinuesActionHandler implements IActionHandler<ChangeFocusToContinousAction> {
    @Override
    public void handle(final Activity activity, ChangeFocusToContinousAction action) {
        Log.i("ActionHandler", "ChangeFocusToContinousActionHandler");
        final ICameraContainer container = (ICameraContainer)activity;

        // While any focus is running, nothing happens: no camera change, no monitoring and no
        // analytics event.
        if(!container.getCameraFunctionalityWrapper().isCurrentlyFocusing()) {
            container.getCameraFunctionalityWrapper().changeCameraParameters(
                    CameraParameters.Builder.create()
                            .focus(1)
            );

            // Unlike area focus, the monitoring event for continuous focus carries no point.
            EventsMonitoringManager.get().setFocusEvent("continues focus", null);

            MixpanelWrapper mixpanel = MixpanelWrapper.getInstance(activity);

            if (action.mixpanelEvent != null) {
                mixpanel.trackEvent(action.mixpanelEvent);

            }
        }

    }
}
