/*
 * Sends one request to a relative URL through CheckTiltStatusRepository and handles the reply in a
 * single subscription. On success it parses the actions and gives them to NextActionService with
 * the same activity. On failure it reports a ServerErrorSdkException with the full host URL and
 * the time the request took.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.models.CheckTiltStatusAction;
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.ServerErrorSdkException;
import com.talrabex.corelib.server.repositories.CheckTiltStatusRepository;
import com.talrabex.corelib.utils.JsonUtils;

/**
 * Asks the server for the status of the current tilt session and runs the actions it answers
 * with. A reply that is not an action array is only logged.
 */
public class CheckTiltStatusActionHandler implements IActionHandler<CheckTiltStatusAction> {
    private static final String TAG = CheckTiltStatusActionHandler.class.getSimpleName();

    @Override
    public void handle(final Activity activity, final CheckTiltStatusAction action) {
        // Without a request URL nothing is sent.
        if (action.requestUrl == null) {
            Logger.e(TAG, "CheckTiltStatusAction without requestUrl");
            return;
        }
        // Taken before the request so the error path can report how long the request took.
        final long startTime = System.currentTimeMillis();
        new CheckTiltStatusRepository(activity.getApplicationContext()).doRequest(action.requestUrl)
                .subscribe(response -> {
                    // Only a JSON array is read as actions; an object, a primitive or a null reply
                    // falls through to the log.
                    if (response != null && response.isJsonArray()) {
                        BaseAction[] actions = JsonUtils.parseToBaseActionArray(response.getAsJsonArray());
                        // The actions run against the activity captured when the action was
                        // handled.
                        NextActionService.getInstance().executeActions(activity, actions);
                    } else {
                        Logger.i(TAG, "checkTiltStatus reply without actions: " + response);
                    }
                }, e -> {
                    // Time from before the request to the failure: sent at 1000 ms and failed at
                    // 1450 ms gives 450.
                    long requestTime = System.currentTimeMillis() - startTime;
                    // The reported URL joins the configured host with the relative requestUrl.
                    Logger.e(TAG, "checkTiltStatus: onErrorResponse " + e.getMessage(), new ServerErrorSdkException("send checkTiltStatus got error response",
                            e, GlassesOnSDKConfig.Companion.getInstance(activity.getApplicationContext()).getHostUrl() + action.requestUrl, e.getMessage(), requestTime));
                });
    }
}
