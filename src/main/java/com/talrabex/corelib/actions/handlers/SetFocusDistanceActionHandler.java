/*
 * Switches the camera to fixed-distance focus from the action's focusDistance, records a focus
 * event with EventsMonitoringManager and tracks the action's Mixpanel event when present.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;
import android.util.Log;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.SetFocusDistanceAction;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.monitoring.EventsMonitoringManager;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;

public class SetFocusDistanceActionHandler implements IActionHandler<SetFocusDistanceAction> {


    @Override
    public void handle(Activity activity, SetFocusDistanceAction setFocusDistanceAction)

    {
        // Dividing by 1000.0f keeps the division in floating point even for an integer field: 250
        // gives 0.25, not 0.
        float focus_distance = setFocusDistanceAction.focusDistance / 1000.0f;
        Log.i("ActionHandler", " focus_distance = " + focus_distance);
        ((ICameraContainer)activity).getCameraFunctionalityWrapper().changeCameraParameters(CameraParameters.Builder.create().focus(FocusMode.DISTANCE, focus_distance));
        EventsMonitoringManager.get().setFocusEvent("set distance focus", null);
        if (setFocusDistanceAction.mixpanelEvent != null) {
            MixpanelSDK.INSTANCE.trackEvent(setFocusDistanceAction.mixpanelEvent);
        }
    }
}
