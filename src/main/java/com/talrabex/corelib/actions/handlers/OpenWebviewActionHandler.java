/*
 * Handles an OpenWebviewAction only by tracking its Mixpanel event when one is set; with a null
 * event the call has no effect on the activity.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.OpenWebviewAction;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;

public class OpenWebviewActionHandler implements IActionHandler<OpenWebviewAction> {

    @Override
    public void handle(Activity activity, OpenWebviewAction openWebviewAction) {
        if (openWebviewAction.mixpanelEvent != null) {
            MixpanelSDK.INSTANCE.trackEvent(openWebviewAction.mixpanelEvent);
        }
    }
}
