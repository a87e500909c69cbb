/*
 * Reads the actions array from the first-flow-actions section and converts it to BaseAction
 * objects via JsonUtils. It hands them to NextActionService as the actions for the first flow.
 * MobileInitService registers this handler only when its ignore flag is off.
 */
package com.melriro.core.server.mobileinit.handlers;

import android.content.Context;

import com.melriro.core.NextActionService;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.server.mobileinit.IMobileInitHandler;
import com.melriro.core.server.mobileinit.MobileInitResponse;
import com.melriro.core.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileInitFirstFlowActionsHandler implements IMobileInitHandler {

    private static final String TAG = MobileInitFirstFlowActionsHandler.class.getSimpleName();

    @Override
    public void handle(Context context, Object object) {
        if (object instanceof JSONObject) {

            JSONObject jsonObject = (JSONObject) object;
            try {
                // A missing or non-array actions entry throws JSONException, which is logged, and
                // NextActionService is not updated.
                JSONArray actionsJson = jsonObject.getJSONArray("actions");

                BaseAction[] baseActions = JsonUtils.getBaseActionsArrayFromJSONArray(actionsJson);

                NextActionService.getInstance().setMobileInitFirstFlowActions(baseActions);

            } catch (JSONException e) {
                Logger.e(TAG, "MobileInitFirstFlowActionsHandler handle JSONException", e);

            }
        }
    }

    @Override
    public String getKey() {
        return MobileInitResponse.ELEMENT_FIRST_FLOW_ACTIONS;
    }
}
