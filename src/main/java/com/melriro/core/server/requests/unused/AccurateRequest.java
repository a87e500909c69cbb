/*
 * Sends a POST to the base URL as given, carrying a results JSON object and an accuracy flag as
 * multipart text fields, and expects an AccuracyResponse. The session and user identifiers travel
 * as headers, not in the body. The session id is read from the config each time headers are built,
 * while the user id is fixed when the request is created.
 */
package com.melriro.core.server.requests.unused;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.melriro.core.server.requests.MultiPartRequest;
import com.melriro.core.server.responses.AccuracyResponse;

import java.util.Map;

import org.json.JSONObject;

public class AccurateRequest extends MultiPartRequest<AccuracyResponse> {
    /**
     * Held only for getHeaders, which runs when the request is sent rather than at construction.
     */
    private final String userId;

    public AccurateRequest(Context context, JSONObject results, boolean areResultsAccurate, String userId, String baseUrl, Response.ErrorListener errorListener, Response.Listener<AccuracyResponse> listener) {
        super(context, Request.Method.POST, baseUrl, errorListener, listener, AccuracyResponse.class);
        mBuilder.addTextBody("results", results.toString());
        mBuilder.addTextBody("areResultsAccurate", String.valueOf(areResultsAccurate));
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
