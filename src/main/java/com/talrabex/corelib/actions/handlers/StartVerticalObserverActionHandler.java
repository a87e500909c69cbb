/*
 * Handles a StartVerticalObserverAction by passing the activity and the whole action to the
 * VerticalErrorHelper singleton, which starts the observer, and then tracking the action's
 * Mixpanel event when one is set.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.StartVerticalObserverAction;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sensor.VerticalErrorHelper;

public class StartVerticalObserverActionHandler implements IActionHandler<StartVerticalObserverAction> {

    @Override
    public void handle(Activity activity, StartVerticalObserverAction action) {
        // Starts the observer before tracking. mixpanelEvent is optional and is tracked only when
        // present.
        VerticalErrorHelper.getInstance().startVerticalObserver(activity, action);
        if(action.mixpanelEvent != null ){
            // Tracking goes through the shared MixpanelSDK.INSTANCE rather than through the
            // activity, so the handler needs no analytics state of its own.
            MixpanelSDK.INSTANCE.trackEvent(action.mixpanelEvent);
        }
    }
}
