/*
 * Holds one Volley request queue for the process, created on first use by whichever of init or
 * getRequestQueue runs first.
 */
package com.melriro.core.network.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talrabex.corelib.sdk.logs.Logger;

public class VolleyHelper {
    private static final String TAG = "VolleyHelper";

    private static RequestQueue sRequestQueue = null;

    private VolleyHelper() {
        Logger.i(TAG, "VolleyHelper");
    }

    public static void init(Context context) {
        Logger.i(TAG, "init");
        if (sRequestQueue == null) {
            // Later calls keep the first queue, so a different context passed afterwards is
            // ignored.
            sRequestQueue = Volley.newRequestQueue(context);
        }
    }

    public static RequestQueue getRequestQueue(Context context) {
        Logger.i(TAG, "getRequestQueue");
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context);
        }
        return sRequestQueue;
    }

    public static void cancelAll() {
        if (sRequestQueue != null) {
            // The filter accepts every request, so all pending and in-flight requests in the queue
            // are cancelled; does nothing before the queue exists.
            sRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(final Request<?> request) {
                    // return true so that all requests are cancelled
                    return true;
                }
            });
        }
    }

}
