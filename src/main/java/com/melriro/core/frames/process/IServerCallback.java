/*
 * Receives a server request's outcome: either a Volley error or a typed result.
 */
package com.melriro.core.frames.process;

import com.android.volley.VolleyError;

public interface IServerCallback<T> {
    void onError(VolleyError error);
    void onServerGoodResults(T result);
}
