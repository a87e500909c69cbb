/*
 * Handles a server-sent exit action: it optionally tracks the action's analytics event and then
 * closes the SDK for the given activity.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ExitApplicationAction;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;

public class ExitApplicationActionHandler implements IActionHandler<ExitApplicationAction> {
	@Override
	public void handle(Activity activity, ExitApplicationAction action) {
		// The event is tracked before close. The close reason is always CLOSED_FROM_SERVER.
		if (action.mixpanelEvent != null) {
			// An action without an event still closes the SDK; only the tracking step is skipped.
			MixpanelSDK.INSTANCE.trackEvent(action.mixpanelEvent);
		}

		// The activity is passed to GlassesOnSDK.get to obtain the instance that is closed.
		GlassesOnSDK.get(activity).close(GlassesOnSdkCloseReason.CLOSED_FROM_SERVER);
	}
}
