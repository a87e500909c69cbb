/*
 * Builds a Volley GET request that fetches a JSON object from the configured host's mobile init
 * path. The query string carries the app version, the device model, a fixed list of menu flows and
 * any stored tags. The URL is put together once, in static helpers, while the super constructor is
 * being called. Accept and auth headers are added each time Volley asks for headers.
 */
package com.melriro.core.server.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.melriro.core.server.RequestUtils;
import com.melriro.core.specific.TimeoutService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobileInitRequest extends JsonObjectRequest {
    /**
     * Appended as-is to the host URL from the config, with no separator added between them.
     */
    public static final String MOBILE_INIT_REQUEST_URL = "@/mobile/init";
    private Context mContext;

    public MobileInitRequest(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, getRequestUrl(context), null, listener, errorListener);
        mContext = context;
        // Uses TimeoutService's extended value as the timeout, with zero retries and a backoff
        // multiplier of 0, so a failed attempt is not sent again.
        setRetryPolicy(new DefaultRetryPolicy(TimeoutService.get().getExtendedTimeout(), 0, 0.0F));
    }

    /**
     * Static because it is evaluated in the super(...) argument list, before mContext is assigned.
     */
    private static String getRequestUrl(Context context) {
        return addUrlParamsString(context, Uri.parse(GlassesOnConfig.get(context).getHostUrl() + MOBILE_INIT_REQUEST_URL)).toString();
    }

    private static Uri addUrlParamsString(Context context, Uri uri) {
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("version", Preferences.getInstance(context).getVersion())
                .appendQueryParameter("phone_model", Build.MODEL);

        // Array-style keys repeat the parameter once per value, giving
        // menu_flows[]=qr-scan&menu_flows[]=feedback&menu_flows[]=qr-scan-fov.
        for (String flow : new String[]{"qr-scan", "feedback", "qr-scan-fov"}) {
            builder.appendQueryParameter("menu_flows[]", flow);
        }

        for (String tag : Preferences.getInstance(context).getTags()) {
            builder.appendQueryParameter("tags[]", tag);
        }

        return builder.build();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default headers are an immutable empty map, so a null or empty map is swapped
        // for a HashMap before any put.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }

        headers.put("Accept", "application/json");
        RequestUtils.addAuthHeadersToRequestHeaders(mContext, headers);

        return headers;
    }
}
