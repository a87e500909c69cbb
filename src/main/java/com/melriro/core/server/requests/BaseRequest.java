/*
 * JSON request on top of GsonRequest that appends a debug-mode suffix to the URL and uses a 20 s
 * timeout with two retries. It adds session, user, tilt-session, flow and repeat-scan headers. The
 * flow id is captured once in the constructor, while session and repeat-scan values are read each
 * time Volley asks for headers. Headers set through setExtraHeaders are applied last.
 */
package com.melriro.core.server.requests;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.talrabex.corelib.sdk.id.UserIdentificationService;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.tilt.TiltSessionManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base JSON request that adds session, user and flow headers.
 */
public class BaseRequest extends GsonRequest {

    public static final int DEFAULT_TIMEOUT = 5 * 1000;
    public static final int EXTENDED_TIMEOUT = 20 * 1000;
    /**
     * With backoff 0 the timeout stays fixed, so two retries mean up to three attempts of 20000 ms
     * each.
     */
    public static final int DEFAULT_NUMBER_OF_RETRIES = 2;
    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String ENCODING_GZIP = "gzip";
    public static final String ENCODING_DEFLATE = "deflate";
    public static final String HEADER_SUBSCRIPTION_ID = "Subscription-Id";
    public static final String HEADER_COUPON_CODE = "Coupon-Code";

    private String phone_model;
    private String flowId;
    private String userId;
    /**
     * Starts empty so putAll in getHeaders works when no extra headers were set.
     */
    private Map<String, String> extraHeaders = new HashMap<>();

    public BaseRequest(Context context, int method, String url, String body, Class responseClass, Response.Listener listener,
                       Response.ErrorListener errorListener, String userId) {
        // The helper gets true only when url has no '?' yet. Its text is appended before
        // GsonRequest stores the URL, so error reports carry the full URL.
        super(context, method, url + Preferences.getServerDebugModeText(!url.contains("?")), body, responseClass, listener, errorListener);

        this.userId = userId;

        // flow id
        flowId = UserIdentificationService.get(context).getFlowId();

        // set information about the phone
        phone_model = Build.MODEL;

        setRetryPolicy(new DefaultRetryPolicy(EXTENDED_TIMEOUT, DEFAULT_NUMBER_OF_RETRIES, 0.0f));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        headers.put("GlassesOn-Session-Id", GlassesOnConfig.get(getContext()).getSessionId());
        headers.put("GlassesOn-User-Id", userId);
        headers.put("GlassesOn-Tilt-Session-Id", TiltSessionManager.get().getCurrentSessionId());

        if (flowId != null) {
            // verify flow ID is not null
            headers.put("GlassesOn-Flow-Id", flowId);
        }

        headers.put("GlassesOn-Repeat-Scan", String.valueOf(Preferences.getInstance(getContext()).getRepeatScan()));

        // The headers given to RequestBuilder.setHeaders come last, so they win over these.
        headers.putAll(extraHeaders);

        return headers;
    }

    /**
     * Keeps the caller's map itself, so later changes to it show up in getHeaders; passing null
     * would make putAll throw.
     */
    public void setExtraHeaders(Map<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    @Override
    public byte[] getBody() {
        return super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return super.getBodyContentType();
    }

    /**
     * Orders requests by priority and then by submission order, as the base request does.
     */
    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if o isn't a Request.
        return super.compareTo((Request) o);
    }
}
