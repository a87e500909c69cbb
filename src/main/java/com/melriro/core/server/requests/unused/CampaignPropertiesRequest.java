/*
 * Posts a campaign name and the configured user id as multipart text fields to the
 * campaign-properties path under the base URL, and expects a GetCampaignPropertiesResponse.
 */
package com.melriro.core.server.requests.unused;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.melriro.core.server.requests.MultiPartRequest;
import com.melriro.core.server.responses.unused.GetCampaignPropertiesResponse;
import com.melriro.core.specific.TimeoutService;

public class CampaignPropertiesRequest extends MultiPartRequest<GetCampaignPropertiesResponse> {
    public CampaignPropertiesRequest(Context context, String campaign, String baseUrl, Response.ErrorListener errorListener, Response.Listener<GetCampaignPropertiesResponse> listener) {
        super(context, Request.Method.POST, baseUrl + "copy-glass/campaign-properties", errorListener, listener, GetCampaignPropertiesResponse.class);
        // Volley's DefaultRetryPolicy with zero retries and a zero backoff multiplier makes one
        // attempt, bounded by whatever timeout TimeoutService reports at construction.
        setRetryPolicy(new DefaultRetryPolicy(TimeoutService.get().getTimeout(), 0, 0.0F));
        mBuilder.addTextBody("campaign", campaign);
        mBuilder.addTextBody("userId", GlassesOnConfig.get(context).getUserId());
    }

}
