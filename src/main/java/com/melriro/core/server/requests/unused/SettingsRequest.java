/*
 * Downloads the mobile settings with a GET. On success it saves the parsed SettingsResponse
 * through SettingsPrefHandler, then runs the caller's follow-up Runnable.
 */
package com.melriro.core.server.requests.unused;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.melriro.core.sdk.config.SettingsPrefHandler;
import com.melriro.core.server.requests.BaseRequest;
import com.melriro.core.server.responses.SettingsResponse;

public class SettingsRequest extends BaseRequest<SettingsResponse> {
    public SettingsRequest(final Context context, String baseUrl, Response.ErrorListener errorListener, String cid, final Runnable afterSettingHandler) {
        super(context,
              Request.Method.GET,
              baseUrl + "mobile-settings",
              null,
              SettingsResponse.class,
            new Response.Listener<SettingsResponse>() {
                @Override
                public void onResponse(SettingsResponse response) {
                    SettingsPrefHandler settingsHandler = new SettingsPrefHandler(context);
                    // Saving comes first so afterSettingHandler already sees the stored settings.
                    // On failure only errorListener gets the error, and this listener, the one
                    // place that runs the Runnable, is not called.
                    settingsHandler.setSettingsObject(response);
                    afterSettingHandler.run();
                }
            },
              errorListener,
              cid);
    }
}
