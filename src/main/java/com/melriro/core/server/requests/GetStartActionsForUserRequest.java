/*
 * Fetches the starting actions for a user with a GET whose query carries the phone model and app
 * version; ActionsRequest parses the reply into BaseAction[].
 */
package com.melriro.core.server.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.melriro.core.server.responses.NextActionResponse;

/**
 * Getting onboarding actions request.
 */
public class GetStartActionsForUserRequest extends ActionsRequest {

    public GetStartActionsForUserRequest(Context context, String getOnboardingActionsUrl, Response.ErrorListener errorListener, Response.Listener<BaseAction[]> listener) {
        // Uri.encode escapes both values, so a model such as "AB 12" becomes "AB%2012".
        super(context, Request.Method.GET, getOnboardingActionsUrl + "flow/get-start-actions-for-user/?phone_model=" + Uri.encode(Build.MODEL)
                + "&version=" + Uri.encode(Preferences.getInstance(context).getVersion()), errorListener, listener, NextActionResponse.class);

        mBuilder.addTextBody("version", Preferences.getInstance(context).getVersion());
        mBuilder.addTextBody("phone_model", Build.MODEL);
    }
}
