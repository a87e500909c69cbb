/*
 * BaseResponse subtype with no fields of its own; getResults returns null instead of a map.
 */
package com.melriro.core.server.responses.unused;

import com.talrabex.corelib.server.responses.BaseResponse;

import java.util.HashMap;

public class GetStartActionsForFlowResponse extends BaseResponse {

    @Override
    public HashMap<String, Object> getResults() {
        return null;
    }
}
