/*
 * Callback pair for the mobile init request: one method receives the parsed response, the other
 * the Volley error.
 */
package com.melriro.core.server.mobileinit;

import com.talrabex.corelib.server.responses.MobileInitResponse;
import com.android.volley.VolleyError;

public interface MobileInitListener {

    void onMobileInitSuccessful(MobileInitResponse response);

    void onMobileInitError(VolleyError e);

}
