/*
 * Treats every key of the flows section as a flow name. For each name that GlassesOnSdkFlow maps
 * to a flow, it converts that key's array of actions and adds them to NextActionService under that
 * flow. Names that map to no flow are logged and skipped.
 */
package com.melriro.core.server.mobileinit.handlers;

import android.content.Context;

import com.melriro.core.NextActionService;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.api.enums.GlassesOnSdkFlow;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.server.mobileinit.IMobileInitHandler;
import com.melriro.core.server.mobileinit.MobileInitResponse;
import com.melriro.core.utils.JsonUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileInitFlowsHandler implements IMobileInitHandler {

    private static final String TAG = MobileInitFlowsHandler.class.getSimpleName();

    @Override
    public void handle(Context context, Object object) {
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;

            try {
                // Flows are added one at a time. If a value is not an array, the JSONException
                // ends the loop: flows already processed stay added and the remaining keys are not
                // visited.
                Iterator<String> keysIter = jsonObject.keys();
                while (keysIter.hasNext()) {
                    String flowName = keysIter.next();

                    GlassesOnSdkFlow flow = GlassesOnSdkFlow.flowFromString(flowName);
                    // A null result is treated as an unknown flow name and only logged.
                    if (flow != null) {
                        JSONArray actionsJson = jsonObject.getJSONArray(flowName);
                        BaseAction[] baseActions = JsonUtils.getBaseActionsArrayFromJSONArray(actionsJson);
                        NextActionService.getInstance().addMobileInitAvailableFlowActions(flow,
                                baseActions);
                    } else {
                        Logger.e(TAG, "received undefined flow " + flowName);
                    }
                }

            } catch (JSONException e) {
                Logger.e(TAG, "MobileInitFlowsHandler handle JSONException: " + e);
            }
        }
    }

    @Override
    public String getKey() {
        return MobileInitResponse.ELEMENT_FLOWS;
    }
}
