/*
 * Parses a reply whose status is a whole number. getResults gives null, so callers must not expect
 * a map from it.
 */
package com.melriro.core.server.responses;

import com.talrabex.corelib.server.responses.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class MobileReconnectResponse extends BaseResponse {
    @SerializedName("status")
    public Integer status;

    @Override
    public HashMap<String, Object> getResults() {
        return null;
    }
}
