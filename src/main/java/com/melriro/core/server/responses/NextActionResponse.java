/*
 * Parses a reply carrying the next action, read from the nextAction key. getResults returns null,
 * so callers read the action from the field directly.
 */
package com.melriro.core.server.responses;

import com.talrabex.corelib.server.responses.BaseResponse;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;

import java.util.HashMap;

public class NextActionResponse extends BaseResponse {
    @SerializedName("nextAction")
    public BaseAction nextAction;

    @Override
    public HashMap<String, Object> getResults() {
        return null;
    }
}
