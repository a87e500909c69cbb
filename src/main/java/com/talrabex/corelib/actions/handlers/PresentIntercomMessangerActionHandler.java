/*
 * Tells the host app that the user needs support, through the SDK listener's onUserNeedsSupport,
 * then tracks the action's analytics event if it has one.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.PresentIntercomMessangerAction;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;

public class PresentIntercomMessangerActionHandler implements IActionHandler<PresentIntercomMessangerAction> {
    @Override
    public void handle(Activity activity, PresentIntercomMessangerAction action) {
        // Any exception from the listener or the tracking is caught and logged as a
        // GeneralSdkException and is not rethrown; a failure in the listener also skips the
        // tracking.
        try {
            if (GlassesOnSDK.get(activity.getApplicationContext()).getSdkListener() != null) {
                GlassesOnSDK.get(activity.getApplicationContext()).getSdkListener().onUserNeedsSupport();
            }

            if (action.mixpanelEvent != null) {
                MixpanelSDK.INSTANCE.trackEvent(action.mixpanelEvent);
            }
        } catch (Exception e) {
            Logger.e(PresentIntercomMessangerAction.class.getSimpleName(), "problem open intercom", new GeneralSdkException("open intercom error", e));
        }
    }
}
