package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ChangeCampaignNameAction;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.specific.ChangeCampaignService;

/**
 * Switches the campaign first; the analytics event is optional and is tracked only when the action
 * carries one.
 */
public class ChangeCampaignNameActionHandler implements IActionHandler<ChangeCampaignNameAction> {
	@Override
	public void handle(Activity activity, ChangeCampaignNameAction action) {

		ChangeCampaignService.getInstance().changeCampaign(activity, action.campaign);



		if(action.mixpanelEvent != null ){
			MixpanelWrapper.getInstance(activity).trackEvent(action.mixpanelEvent);
		}
	}
}
