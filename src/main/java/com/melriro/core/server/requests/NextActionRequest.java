/*
 * GET request for the next flow action, built on ActionsRequest with NextActionResponse as the
 * reply type and a listener that receives BaseAction arrays. getUrl rebuilds the URL on each call
 * from the stored base URL, the current app version and, when given, the current page action id.
 * getHeaders adds session, user and flow id headers. User and flow ids are read once at
 * construction, while the session id is read on every getHeaders call.
 */
package com.melriro.core.server.requests;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.talrabex.corelib.actions.BaseAction;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.talrabex.corelib.sdk.id.UserIdentificationService;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.melriro.core.server.responses.NextActionResponse;

import java.util.Map;

public class NextActionRequest extends ActionsRequest {

    private String baseUrl;
    private String currentPageAction;
    private String userId;
    private String flowId;

    public NextActionRequest(Context context, final String baseUrl, final String currentPageAction, Response.ErrorListener errorListener, Response.Listener<BaseAction[]> listener) {
        super(context, Method.GET, baseUrl + "flow/get-next-action", errorListener, listener, NextActionResponse.class);
        this.baseUrl = baseUrl;
        this.currentPageAction = currentPageAction;
        // Captured once at construction, so later changes to the config user id or the flow id do
        // not reach this request.
        this.userId = GlassesOnConfig.get(context).getUserId();
        this.flowId = UserIdentificationService.get(context).getFlowId();
    }

    @Override
    public String getUrl() {
        // Replaces the URL handed to the super constructor, so the query string is built fresh on
        // every call.
        String url = this.baseUrl + "flow/get-next-action";
        url += "?version=" + Uri.encode(Preferences.getInstance(getContext()).getVersion());
        // A null or empty action leaves only the version parameter. With action "a1" the result is
        // baseUrl + "flow/get-next-action?version=<encoded version>&actionId=a1".
        if (currentPageAction != null && !currentPageAction.equals("")) {
            url += "&actionId=" + currentPageAction;
        }
        return url;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        headers.put("GlassesOn-Session-Id", GlassesOnConfig.get(getContext()).getSessionId());
        headers.put("GlassesOn-User-Id", userId);
        headers.put("GlassesOn-Flow-Id", flowId);
        return headers;
    }
}
