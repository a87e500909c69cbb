/*
 * Contract for a handler that consumes one top-level section of the mobile init JSON response.
 */
package com.melriro.core.server.mobileinit;

import android.content.Context;

public interface IMobileInitHandler {

    void handle(Context context, Object object);

    String getKey();
}
