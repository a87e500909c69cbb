/*
 * Volley error callback that logs every failed request and reacts by error kind. Errors already
 * wrapped as VolleyExtendError drive the extra handling: timeouts go to TimeoutService and are
 * recorded as a network event, no-connection errors trigger the offline path of
 * GlassesOnNetworkManager, and server errors log the raw body and, in debug builds, broadcast it.
 * Other errors are wrapped only to pull out the raw response for the log message.
 */
package com.melriro.core.network.volley;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melriro.core.network.GlassesOnNetworkManager;
import com.talrabex.corelib.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.NetworkLogglyException;
import com.talrabex.corelib.sdk.monitoring.EventsMonitoringManager;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.melriro.core.specific.TimeoutService;

public class VolleyErrorListener implements Response.ErrorListener {

    private Context context;
    /**
     * Used only for errors that are not VolleyExtendError; those carry their own URL.
     */
    private String url;

    public VolleyErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        String errorMessage = "";
        if (error.getMessage() != null){
            errorMessage = error.getMessage();
        }

        if (error != null && error instanceof VolleyExtendError) {
            VolleyExtendError extendedVolleyError = (VolleyExtendError) error;
            // The timeout check and the connection/server checks are separate if statements, but a
            // type has one value, so at most one branch runs.
            if (extendedVolleyError.getType().equals(VolleyExtendError.VolleyErrorType.TIMEOUT)) {
                Log.i("TIMEOUT ERROR", "TIMEOUT ERROR" + extendedVolleyError.getNetworkTimeMs());
                TimeoutService.get().raiseTimeoutError(context, extendedVolleyError.getRequestUrl(), extendedVolleyError);
                EventsMonitoringManager.get().setNetworkEvent();
            }

            if (extendedVolleyError.getType().equals(VolleyExtendError.VolleyErrorType.INTERNET)) {
                GlassesOnNetworkManager.getInstance().triggerOfflineListeners(context);
            }else if (extendedVolleyError.getType().equals(VolleyExtendError.VolleyErrorType.SERVER)) {
                Logger.d("Volley Error", extendedVolleyError.getServerRawData());

                if (Preferences.BUILD_DEBUG_FLAVOR) {
                    Intent intent = new Intent();
                    intent.setAction("com.melriro.core.debug.action");
                    intent.putExtra("com.melriro.core.debug.html", extendedVolleyError.getServerRawData());
                    context.sendBroadcast(intent);
                }
            }

            String msg = errorMessage;
            Logger.e("VolleyErrorListener", msg, new NetworkLogglyException("VolleyErrorListener got error response", error, extendedVolleyError.getRequestUrl()));

        } else {

            // A fresh wrapper used only to read the raw body; for example an error with no
            // networkResponse leaves the body null, so the message ends with "raw response:
            // [null]".
            VolleyExtendError extendedVolleyError = new VolleyExtendError();
            extendedVolleyError.setErrorData(error);
            String msg = "Error message: [" + errorMessage + "], raw response: [" + extendedVolleyError.getServerRawData() + "]";
            Logger.e("VolleyErrorListener", msg, new NetworkLogglyException("VolleyErrorListener got error response", error, getUrl()));

        }

    }

    public String getUrl() {
        return url != null ? url : "";
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public VolleyErrorListener setUrl(String url) {
        this.url = url;
        return this;
    }

}
