package com.talrabex.corelib.actions.managers;

import android.content.Context;
import android.text.TextUtils;

import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.Preferences;

/**
 * Holds the campaign in use. Analytics events report it as their "campaign" property.
 */
public class ChangeCampaignService {
	private static final String TAG = ChangeCampaignService.class.getSimpleName();

	private static final ChangeCampaignService mInstance = new ChangeCampaignService();

	public static ChangeCampaignService getInstance() {
		return mInstance;
	}

	/**
	 * Null until the first changeCampaign.
	 */
	private String campaign;

	public String getCampaign() {
		return campaign;
	}

	/**
	 * An empty or null campaign is ignored. Only a different campaign is saved to preferences; the
	 * campaign in use is set either way.
	 */
	public void changeCampaign(Context context, String newCampaign) {
		if (TextUtils.isEmpty(newCampaign)) {
			Logger.w(TAG, "changeCampaign received empty campaign, aborting");
			return;
		}

		String currentCampaign = GlassesOnSDKConfig.Companion.getInstance(context).getCampaign();
		if (newCampaign.equals(currentCampaign)) {
			Logger.d(TAG, "changeCampaign received current campaign [" + newCampaign + "], setting anyways");
		} else {
			Logger.i(TAG, "changeCampaign from [" + currentCampaign + "] to [" + newCampaign + "]");
			Preferences.getInstance(context).setCampaignId(newCampaign);
		}

		campaign = newCampaign;

		// "lab" also sets the global BUILD_LAB flag. Nothing here clears it when switching to
		// another campaign.
		if (newCampaign.equals("lab")) {
			Preferences.BUILD_LAB = true;
		}
	}
}
