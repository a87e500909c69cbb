/*
 * Attaches the same three identification headers to an outgoing request: the native app id from
 * stored preferences, and the client id and profile name from the SDK config. They go either into
 * a plain header map or onto a RequestBuilder. Both methods read the same sources and use the same
 * header names, so a change to one should be mirrored in the other.
 */
package com.melriro.core.server;

import android.content.Context;

import com.melriro.core.sdk.config.GlassesOnConfig;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.melriro.core.server.requests.RequestBuilder;

import java.util.Map;

public class RequestUtils {

    /**
     * Writes into the caller's map in place, so an entry already present under one of these names
     * is replaced by Map.put.
     */
    public static void addAuthHeadersToRequestHeaders(Context context , Map<String, String> headers) {
        String packageId = Preferences.getInstance(context).getPackageId();
        headers.put("GlassesOn-Native-App-Id", packageId);

        String clientId = GlassesOnConfig.get(context).getClientId();
        headers.put("GlassesOn-Client-Id", clientId);

        String profileName = GlassesOnConfig.get(context).getProfileName();
        headers.put("GlassesOn-Profile-Name", profileName);
    }

    /**
     * Returns the same builder it was given, so the call can be chained into further builder
     * calls.
     */
    public static RequestBuilder addAuthHeadersToRequestBuilder(Context context, RequestBuilder requestBuilder) {
        String packageId = Preferences.getInstance(context).getPackageId();
        requestBuilder.setHeaders("GlassesOn-Native-App-Id", packageId);

        String clientId = GlassesOnConfig.get(context).getClientId();
        requestBuilder.setHeaders("GlassesOn-Client-Id", clientId);

        String profileName = GlassesOnConfig.get(context).getProfileName();
        requestBuilder.setHeaders("GlassesOn-Profile-Name", profileName);

        return requestBuilder;
    }
}
