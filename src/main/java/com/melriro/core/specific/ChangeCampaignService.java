/*
 * Switches the app to a new campaign id. An empty id is rejected. Otherwise the id is saved to
 * preferences when it differs from the configured campaign, and is then pushed to the web view
 * manager and the analytics wrapper. The single instance is created when the class loads.
 */
package com.melriro.core.specific;

import android.content.Context;
import android.text.TextUtils;

import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.webview.GlassesOnWebViewManager;

public class ChangeCampaignService {
	private static final String TAG = ChangeCampaignService.class.getSimpleName();

	private static final ChangeCampaignService mInstance = new ChangeCampaignService();

	public static ChangeCampaignService getInstance() {
		return mInstance;
	}

	public void changeCampaign(Context context, String newCampaign) {
		if (TextUtils.isEmpty(newCampaign)) {
			Logger.w(TAG, "changeCampaign received empty campaign, aborting");
			return;
		}

		String currentCampaign = GlassesOnConfig.get(context).getCampaign();
		// Even when the id matches the configured campaign, it still goes to the web view and
		// analytics below; only the preference write is skipped.
		if (newCampaign.equals(currentCampaign)) {
			Logger.d(TAG, "changeCampaign received current campaign [" + newCampaign + "], setting anyways");
		} else {
			Logger.i(TAG, "changeCampaign from [" + currentCampaign + "] to [" + newCampaign + "]");

			// update preferences
			Preferences pref = Preferences.getInstance(context);
			pref.setCampaignId(newCampaign);
		}

		// update webview and MP wrapper
		GlassesOnWebViewManager.getInstance(context).setCampaignId(newCampaign);
		MixpanelWrapper.getInstance(context).setCampaignId(newCampaign);

		// Only the lab campaign touches the static flag, and only to set it true.
		if (newCampaign.equals("lab")) {
			Preferences.BUILD_LAB = true;
		}
	}
}
