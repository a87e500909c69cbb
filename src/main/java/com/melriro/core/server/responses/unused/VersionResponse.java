/*
 * Gson-mapped response reading the JSON key version into the version field; getResults returns
 * null, so that value is reachable only through the public field.
 */
package com.melriro.core.server.responses.unused;

import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.server.responses.BaseResponse;

import java.util.HashMap;

@SuppressWarnings("WeakerAccess")
public class VersionResponse extends BaseResponse {

    @SerializedName("version")
    public String version;

    @Override
    public HashMap<String, Object> getResults() {
        return null;
    }
}
