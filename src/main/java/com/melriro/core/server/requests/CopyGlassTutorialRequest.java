/*
 * POSTs a multipart body with the version, phone model and tutorial name to the tutorial-is-done
 * endpoint, and adds session and user headers. Unlike the classes built on ActionsRequest, it
 * extends MultiPartRequest directly, typed to CopyGlassTutorialResponse.
 */
package com.melriro.core.server.requests;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.server.responses.CopyGlassTutorialResponse;

import java.util.Map;

public class CopyGlassTutorialRequest extends MultiPartRequest<CopyGlassTutorialResponse> {

    private final String userId;

    public CopyGlassTutorialRequest(Context context,
                                    String tutorial,
                                    String userId,
                                    String sessionId,
                                    String hostUrl,
                                    Response.ErrorListener errorListener,
                                    Response.Listener<CopyGlassTutorialResponse> listener) {

        // The path is appended to hostUrl without a separator, so hostUrl must already end with
        // '/'.
        super(context,
                Request.Method.POST,
                hostUrl + "copy-glass/tutorial-is-done",
                errorListener,
                listener,
                CopyGlassTutorialResponse.class);

        mBuilder.addTextBody("version", Preferences.getInstance(context).getVersion());
        mBuilder.addTextBody("phone_model", Build.MODEL);
        mBuilder.addTextBody("tutorial", tutorial);

        this.userId = userId;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // The session id is read from config when headers are built; the user id is the one fixed
        // at construction.
        headers.put("GlassesOn-Session-Id", GlassesOnConfig.get(getContext()).getSessionId());
        headers.put("GlassesOn-User-Id", userId);
        return headers;
    }
}
