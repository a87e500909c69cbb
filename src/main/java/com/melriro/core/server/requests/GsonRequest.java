/*
 * Volley JSON request that sends a string body and parses replies with Gson into the class given
 * to the constructor, mapping snake_case JSON keys to camelCase fields. getHeaders adds Accept and
 * auth headers that subclasses extend. Network failures become a VolleyExtendError carrying the
 * request URL. Results and errors go to the listeners stored here.
 */
package com.melriro.core.server.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.melriro.core.network.volley.VolleyExtendError;
import com.talrabex.corelib.sdk.logs.Logger;
import com.melriro.core.server.RequestUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * GSON base request for all our JSON requests
 */
public class GsonRequest<BaseResponse> extends JsonRequest<BaseResponse> {

    private static final String TAG = "GsonRequest";

    public static final String HTTP_STATUS_KEY = "http_status";
    public static final String CONTENT_TYPE_X_URL_ENCODED = "application/x-www-form-urlencoded; charset=UTF-8";

    private final Class<BaseResponse> clazz;
    private final Map<String, String> headers;
    /**
     * Always null, so getBodyContentType falls back to JsonRequest's JSON content type.
     */
    private final String bodyContentType;

    private final Response.Listener<BaseResponse> listener;
    private final Response.ErrorListener errorListener;
    private final Gson gson;
    private Context mContext;
    /**
     * Kept so parseNetworkError can report which URL failed; for BaseRequest it includes the
     * appended debug text.
     */
    private String url;

    private final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private final String ENCODING_GZIP = "gzip";
    private final String ENCODING_DEFLATE = "deflate";

    public GsonRequest(Context context, int method, String url, String body, Class clazz, Response.Listener listener, Response.ErrorListener errorListener) {

        super(method, url, body, listener, errorListener);

        this.mContext = context;
        this.url = url;
        this.clazz = clazz;
        this.listener = listener;
        this.errorListener = errorListener;
        // With this policy a field named sessionId is read from the JSON key "session_id".
        this.gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        this.headers = null;
        this.bodyContentType = null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default is the immutable Collections.emptyMap(), so a HashMap replaces it
        // before any put. Subclasses rely on the returned map being writable.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");

        RequestUtils.addAuthHeadersToRequestHeaders(mContext, headers);

        return headers;
    }

    @Override
    public String getBodyContentType() {
        String contentType = bodyContentType;
        if (contentType == null) {
            contentType = super.getBodyContentType();
        }
        return contentType;
    }

    /**
     * The charset comes from Content-Type, with UTF-8 as the default when it is absent. Any
     * failure, including a body that doesn't fit clazz, is logged and delivered as a ParseError.
     */
    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // Logs the full body and the network time at debug level.
            Logger.d(TAG, "Received response, json: [" + json + "], response timeMs: " + response.networkTimeMs);
            // An empty body makes Gson return null, which is delivered as a successful null
            // response.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, e.getMessage(), e);
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, e.getMessage(), e);
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyExtendError parseNetworkError(VolleyError volleyError){
        Logger.e(TAG, "Something went wrong.", volleyError);

        VolleyExtendError error = new VolleyExtendError();
        error.setUrl(url);

        try {
            if (volleyError.networkResponse != null || volleyError instanceof TimeoutError) {
                error.setErrorData(volleyError);
                Logger.e(TAG, "Server error response -> " + error.getLocalizedMessage());
                Logger.e(TAG, "Status code -> " + error.getStatus());
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return error;
    }

    @Override
    protected void deliverResponse(BaseResponse response) {
        // listener isn't null-checked, so every request needs one.
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Network failures arrive here as the VolleyExtendError from parseNetworkError, but
        // ParseErrors from parseNetworkResponse arrive here directly.
        errorListener.onErrorResponse(error);
    }

    /**
     * Subclasses use it to read config and preferences when headers are built.
     */
    protected Context getContext() {
        return mContext;
    }
}
