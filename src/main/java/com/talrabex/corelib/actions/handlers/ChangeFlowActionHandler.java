package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ChangeFlowAction;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.preferences.Preferences;

/**
 * Switches the server flow id: later requests carry it as their flow header, and analytics events
 * as their "flow" property.
 */
public class ChangeFlowActionHandler implements IActionHandler<ChangeFlowAction> {
	@Override
	public void handle(Activity activity, ChangeFlowAction action) {
		Preferences.getInstance(activity.getApplicationContext()).setFlow(action.flowId);
		MixpanelSDK.INSTANCE.setCurrentFlow(action.flowId);
		// Tracked after the flow is set, so the event already carries the new flow.
		if (action.mixpanelEvent != null) {
			MixpanelSDK.INSTANCE.trackEvent(action.mixpanelEvent);
		}
	}
}
