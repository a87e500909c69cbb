package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ExitApplicationAction;
import com.melriro.core.api.enums.GlassesOnSdkCloseReason;
import com.melriro.core.sdk.GlassesOnSdkLauncher;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;

public class ExitApplicationActionHandler implements IActionHandler<ExitApplicationAction> {
	@Override
	public void handle(Activity activity, ExitApplicationAction action) {
		MixpanelWrapper mixpanel = MixpanelWrapper.getInstance(activity);
		// The event is tracked before closeSdk. The close reason is always CLOSED_FROM_SERVER.
		if (action.mixpanelEvent != null) {
			mixpanel.trackEvent(action.mixpanelEvent);
		}

		GlassesOnSdkLauncher.get(activity).closeSdk(GlassesOnSdkCloseReason.CLOSED_FROM_SERVER);
	}
}
