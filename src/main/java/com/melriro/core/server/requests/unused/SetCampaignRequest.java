/*
 * Posts a campaign id as a multipart text field to a setCampaignId path under the base URL and
 * expects a SetCampaignResponse. The session id is looked up from the config each time headers are
 * built. The user id is captured at construction and added as a header.
 */
package com.melriro.core.server.requests.unused;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.melriro.core.server.requests.MultiPartRequest;
import com.melriro.core.server.responses.unused.SetCampaignResponse;

import java.util.Map;

public class SetCampaignRequest extends MultiPartRequest<SetCampaignResponse> {
    /**
     * Held for getHeaders, which runs after construction when the request is sent.
     */
    private final String userId;

    public SetCampaignRequest(Context context, String baseUrl, String campaignId, String userId, Response.ErrorListener errorListener, Response.Listener<SetCampaignResponse> listener) {
        super(context, Request.Method.POST, baseUrl + "@/copy-glass/setCampaignId", errorListener, listener, SetCampaignResponse.class);
        mBuilder.addTextBody("campaignId", campaignId);
        this.userId = userId;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        headers.put("GlassesOn-Session-Id", GlassesOnConfig.get(getContext()).getSessionId());
        headers.put("GlassesOn-User-Id", userId);
        return headers;
    }
}
