/*
 * Handles an OpenWebviewWithFullPathAction by tracking its Mixpanel event when present; nothing
 * else reads the action or touches the activity, so a null event makes the call a no-op.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.OpenWebviewWithFullPathAction;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;

public class OpenWebviewWithFullPathActionHandler implements IActionHandler<OpenWebviewWithFullPathAction> {
    @Override
    public void handle(Activity activity, OpenWebviewWithFullPathAction action) {
        if (action.mixpanelEvent != null) {
            MixpanelSDK.INSTANCE.trackEvent(action.mixpanelEvent);
        }
    }
}
