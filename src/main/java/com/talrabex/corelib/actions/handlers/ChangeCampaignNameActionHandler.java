/*
 * Switches the active campaign through ChangeCampaignService and then tracks the action's
 * analytics event when it has one.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ChangeCampaignNameAction;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.actions.managers.ChangeCampaignService;

public class ChangeCampaignNameActionHandler implements IActionHandler<ChangeCampaignNameAction> {
	@Override
	public void handle(Activity activity, ChangeCampaignNameAction action) {

		ChangeCampaignService.getInstance().changeCampaign(activity, action.campaign);



		// A null event skips tracking. The campaign change above happens either way.
		if(action.mixpanelEvent != null ){
			MixpanelSDK.INSTANCE.trackEvent(action.mixpanelEvent);
		}
	}
}
