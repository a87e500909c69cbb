/*
 * Volley error that records a coarse kind, the raw response body, the HTTP status and the request
 * URL of another Volley error.
 */
package com.melriro.core.network.volley;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyExtendError extends VolleyError {

    enum VolleyErrorType {
        INTERNET, SERVER, GENERAL, TIMEOUT
    }

    private String serverRawResponse = null;
    private int status = 0;
    private String url;

    /**
     * Defaults to GENERAL and stays so for any error that is not a server, no-connection or
     * timeout error.
     */
    VolleyErrorType type = VolleyErrorType.GENERAL;

    public void setErrorData(VolleyError error) {
        if (error instanceof ServerError) {
            type = VolleyErrorType.SERVER;
        } else if (error instanceof NoConnectionError){
            type = VolleyErrorType.INTERNET;
        }else if (error instanceof TimeoutError){
            type = VolleyErrorType.TIMEOUT;
        }

        if (error.networkResponse != null) {
            // Decoded with the platform default charset; status stays 0 when there is no network
            // response.
            this.serverRawResponse = new String(error.networkResponse.data);
            this.status = error.networkResponse.statusCode;
        }
    }

    public String getRequestUrl(){
        // Never null: an unset URL reads as an empty string.
        return url != null ? url : "";
    }

    public void setUrl(String url){
        this.url = url;
    }

    public String getServerRawData(){
        return serverRawResponse;
    }

    public int getStatus() {
        return status;
    }

    public VolleyErrorType getType() {
        return type;
    }

}
