/*
 * Switches the app to the flow named in the action. It stores the flow id in preferences, updates
 * the web view manager, sets the flow on the analytics wrapper, and then tracks the action's
 * analytics event if it has one.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ChangeFlowAction;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.webview.GlassesOnWebViewManager;

public class ChangeFlowActionHandler implements IActionHandler<ChangeFlowAction> {
	@Override
	public void handle(Activity activity, ChangeFlowAction action) {
		Preferences.getInstance(activity).setFlow(action.flowId);
		GlassesOnWebViewManager.getInstance(activity).setFlowId();

		// change mixpanel super property
		MixpanelWrapper.getInstance(activity).setFlow(action.flowId);

		MixpanelWrapper mixpanelWrapper = MixpanelWrapper.getInstance(activity);

		// set new super property
		mixpanelWrapper.setFlow(action.flowId);

		// track event
		if (action.mixpanelEvent != null) {
			// The event is tracked after the flow property is set, so it is recorded under the new
			// flow. A null event is skipped.
			mixpanelWrapper.trackEvent(action.mixpanelEvent);
		}

	}
}
