/*
 * Sends a multipart request whose body always carries an app version text part, and turns the
 * server's JSON reply into an array of BaseAction through ActionAdapter. Subclasses set the URL,
 * the method and any extra parts in their constructors. Volley later calls getHeaders and
 * parseNetworkResponse, and the headers take session, user and repeat-scan values from config and
 * preferences at that time.
 */
package com.melriro.core.server.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talrabex.corelib.actions.ActionAdapter;
import com.talrabex.corelib.actions.BaseAction;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;
import com.talrabex.corelib.sdk.preferences.Preferences;

import java.util.Map;

/**
 * Multi part request whose response is parsed into an array of actions.
 */
public class ActionsRequest extends MultiPartRequest<BaseAction[]> {
    private static final String TAG = "ActionsRequest";

    /**
     * clazz is only handed to the superclass; this class parses the reply as BaseAction[] whatever
     * class is passed.
     */
    public ActionsRequest(Context context, int method, String url, Response.ErrorListener errorListener, Response.Listener listener, Class clazz) {
        super(context, method, url, errorListener, listener, clazz);

        mBuilder.addTextBody("version", Preferences.getInstance(getContext()).getVersion());
    }

    @Override
    protected Response<BaseAction[]> parseNetworkResponse(NetworkResponse response) {

        GsonBuilder gson = new GsonBuilder();

        // Registering the adapter for the array type sends the whole top-level JSON array through
        // ActionAdapter instead of Gson's default array handling.
        gson.registerTypeAdapter(BaseAction[].class, new ActionAdapter());
        gson.setPrettyPrinting();

        Gson clientGson = gson.create();
        try
        {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Logger.i(TAG, "url: [" + getUrl() + "], json response: [" + json + "]");
            BaseAction[] parsed = clientGson.fromJson(json, BaseAction[].class);
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            // Any failure here, from an unknown charset to JSON the adapter can't map, is logged
            // wrapped in a GeneralSdkException and delivered as a ParseError.
            Logger.e(TAG, "ActionsResponseError: failed to parse response to actions", new GeneralSdkException("ActionsResponseError: failed to parse response to actions", e));
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The superclass's map is written to directly, so it must be mutable.
        Map<String, String> headers = super.getHeaders();

        headers.put("GlassesOn-Session-Id", GlassesOnConfig.get(getContext()).getSessionId());
        headers.put("GlassesOn-User-Id", GlassesOnConfig.get(getContext()).getUserId());
        headers.put("GlassesOn-Repeat-Scan", String.valueOf(Preferences.getInstance(getContext()).getRepeatScan()));

        return headers;
    }
}
