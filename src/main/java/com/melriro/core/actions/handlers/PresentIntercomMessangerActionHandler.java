package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.GlassesOnSDK;
import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.PresentIntercomMessangerAction;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyGeneralException;

public class PresentIntercomMessangerActionHandler implements IActionHandler<PresentIntercomMessangerAction> {
    @Override
    public void handle(Activity activity, PresentIntercomMessangerAction action) {
        // Any exception from the SDK listener or from analytics is caught and logged here. It
        // never propagates to the action dispatcher.
        try {
            // The SDK listener may be unset. Support is then not signalled, but the analytics
            // event is still tracked.
            if (GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener() != null) {
                GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener().onUserNeedsSupport();
            }
            MixpanelWrapper mixpanelWrapper = MixpanelWrapper.getInstance(activity);

            if (action.mixpanelEvent != null) {
                mixpanelWrapper.trackEvent(action.mixpanelEvent);
            }
        } catch (Exception e) {
            Logger.e(PresentIntercomMessangerAction.class.getSimpleName(), "problem open intercom", new LogglyGeneralException("open intercom error", e));
        }
    }
}
