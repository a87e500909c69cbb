package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.StartVerticalObserverAction;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sensor.VerticalErrorHelper;

public class StartVerticalObserverActionHandler implements IActionHandler<StartVerticalObserverAction> {

    @Override
    public void handle(Activity activity, StartVerticalObserverAction action) {
        // Starts the observer before tracking. mixpanelEvent is optional and is tracked only when
        // present.
        VerticalErrorHelper.getInstance().startVerticalObserver(activity, action);
        MixpanelWrapper mixpanelWrapper = MixpanelWrapper.getInstance(activity);
        if(action.mixpanelEvent != null ){
            mixpanelWrapper.trackEvent(action.mixpanelEvent);
        }
    }
}
