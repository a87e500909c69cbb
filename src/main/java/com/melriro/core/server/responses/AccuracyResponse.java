/*
 * Reports the server status for an accuracy request by copying it into the inherited result map
 * under the key status and returning that same map.
 */
package com.melriro.core.server.responses;

import com.talrabex.corelib.server.responses.BaseResponse;
import java.util.HashMap;

/**
 * A response for the accuracy request
 */
public class AccuracyResponse extends BaseResponse {
    @Override
    public HashMap<String, Object> getResults() {
        result.put("status", status);
        return result;
    }
}
