/*
 * Parses a reply naming the current stage from its stage key. getResults returns null.
 */
package com.talrabex.corelib.server.responses;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class StageResponse extends BaseResponse {
    @SerializedName("stage")
    public String stage;

    @Override
    public HashMap<String, Object> getResults() {
        return null;
    }
}
