/*
 * Fetches the starting actions for one flow with a GET and stores them in a caller-owned map keyed
 * by flow id. The parent request hands a BaseAction array to an inner listener, which writes it
 * into flowToActionsMap. Only then does it notify the caller's listener, passing null, so the
 * caller must read the actions from the map rather than from the callback.
 */
package com.melriro.core.server.requests.unused;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.server.requests.ActionsRequest;
import com.melriro.core.server.responses.BaseResponse;
import com.melriro.core.server.responses.unused.GetStartActionsForFlowResponse;

import java.util.HashMap;

public class GetStartActionsForFlowRequest extends ActionsRequest<BaseResponse> {

    private String baseUrl;
    private String flowId;

    public  GetStartActionsForFlowRequest(Context context, String baseUrl, final String flowId, final HashMap<String, BaseAction[]> flowToActionsMap, Response.ErrorListener errorListener, final Response.Listener<BaseResponse> listener) {
        // flowId and the version are URL-encoded into the query.
        super (context,
                Request.Method.GET,
                baseUrl + "flow/get-start-actions?flowId=" + Uri.encode(flowId) + "&version=" + Uri.encode(Preferences.getInstance(context).getVersion()),
                errorListener,
                new Response.Listener<BaseAction[]>() {
                    @Override
                    public void onResponse(BaseAction[] response) {
                        // The put comes before the notification, so the entry is already present
                        // when the caller's listener runs. A repeat request for the same flow id
                        // replaces the earlier array.
                        flowToActionsMap.put(flowId, response);
                        listener.onResponse(null);
                    }
                },
                GetStartActionsForFlowResponse.class);

        this.baseUrl = baseUrl;
        this.flowId = flowId;
    }
}
