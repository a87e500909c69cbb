/*
 * Builds a POST with no body that asks for the stage of a user and parses the reply as
 * StageResponse; the path is appended to host with no separator inserted.
 */
package com.melriro.core.server.requests;

import android.content.Context;

import com.android.volley.Response;
import com.talrabex.corelib.server.responses.StageResponse;

public class StageRequest extends BaseRequest{

    public StageRequest(Context context, String host, String userId, Response.ErrorListener errorListener, Response.Listener responseListener) {
        super(context, Method.POST, host + "copy-glass/stage/get",
                null,
                StageResponse.class,
                responseListener,
                errorListener, userId);
    }
}
