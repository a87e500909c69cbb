/*
 * Carries a campaign name read from the required JSON key campaign; a missing key throws
 * NullPointerException.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class ChangeCampaignNameAction extends BaseAction {

    public String campaign;

    @Override
    public void parseJson(JsonObject data) {
        super.parseJson(data);
        campaign = data.get("campaign").getAsString();
    }
}
