/*
 * Decides whether a failure is a connectivity problem and pulls the response body text out of a
 * Volley error.
 */
package com.melriro.core.utils;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import java.net.ConnectException;

public class NetworkUtils {
    /**
     * Checks only the exception's own type and does not look at its cause, so a ConnectException
     * wrapped inside another exception is not matched.
     */
    public static boolean isErrorNetworkError(Throwable throwable) {
        return
                throwable instanceof NetworkError ||
                throwable instanceof ConnectException ||
                throwable instanceof NoConnectionError;
    }

    public static String getVolleyErrorMessage(VolleyError volleyError) {
        if (volleyError == null) return null;
        if (volleyError.networkResponse == null) return null;
        // The body bytes are decoded with the platform default charset; null is returned when
        // there is no error or the server sent no response.
        return new String(volleyError.networkResponse.data);
    }
}
