/*
 * Gson-mapped response holding campaign settings, each field filled from the JSON key in its
 * SerializedName annotation. getResults copies four of those fields (campaign_url, flows,
 * fontFamily, shouldSendQrVerifyImages) into the result map inherited from BaseResponse and
 * returns that same map, so repeated calls overwrite the same keys.
 */
package com.melriro.core.server.responses.unused;

import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.server.responses.BaseResponse;

import java.util.HashMap;

@SuppressWarnings("WeakerAccess")
public class GetCampaignPropertiesResponse extends BaseResponse {

    @SerializedName("styleTypeColor")
    public String styleTypeColor;

    @SerializedName("campaign_url")
    public String campaign_url;

    @SerializedName("mobileSoundVolume")
    public int mobileSoundVolume;

    @SerializedName("fontFamily")
    public String fontFamily;

    @SerializedName("shouldSendQrVerifyImages")
    public boolean shouldSendQrVerifyImages;

    @SerializedName("flows")
    public String[] flows;

    @Override
    public HashMap<String, Object> getResults() {
        result.put("campaign_url", this.campaign_url);
        result.put("flows", this.flows);
        result.put("fontFamily", this.fontFamily);
        result.put("shouldSendQrVerifyImages", this.shouldSendQrVerifyImages);
        return result;
    }
}
