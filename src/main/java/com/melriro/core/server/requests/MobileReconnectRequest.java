/*
 * Sends a POST to the copy-glass/mobileReconnect path under the given base URL, with a JSON body
 * holding the mobile socket id. BaseRequest is given MobileReconnectResponse as the reply type and
 * the caller's user id.
 */
package com.melriro.core.server.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.melriro.core.server.responses.MobileReconnectResponse;

import java.util.HashMap;

public class MobileReconnectRequest extends BaseRequest {

    public MobileReconnectRequest(Context context, String baseUrl, String userId, String mobileSocketId, Response.ErrorListener errorListener, Response.Listener listener) {
        super(context, Request.Method.POST, baseUrl + "copy-glass/mobileReconnect", getBodyParams(mobileSocketId), MobileReconnectResponse.class, listener, errorListener, userId);
    }

    /**
     * Static so it can run inside the super(...) argument list, before the object exists.
     */
    public static String getBodyParams(String mobileSocketId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("mobileSocketId", mobileSocketId);

        return new Gson().toJson(data).toString();
    }
}
