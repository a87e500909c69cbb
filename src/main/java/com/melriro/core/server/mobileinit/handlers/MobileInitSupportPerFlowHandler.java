/*
 * Reads the flows array from the device-supported section, deserializes it with Gson into a list
 * of IsFlowSupportedObject, and stores that list in preferences.
 */
package com.melriro.core.server.mobileinit.handlers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriro.core.api.entities.IsFlowSupportedObject;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.server.mobileinit.IMobileInitHandler;
import com.melriro.core.server.mobileinit.MobileInitResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileInitSupportPerFlowHandler implements IMobileInitHandler {

    private static final String TAG = MobileInitSupportPerFlowHandler.class.getSimpleName();

    @Override
    public void handle(Context context, Object object) {
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            // Starts as null and stays null if the flows array is missing, because the
            // JSONException is only printed. The store call below still runs, so preferences then
            // receive null.
            List<IsFlowSupportedObject> list = null;
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass lets Gson know the list's element type, which a
                // plain List.class would not carry.
                list = gson.fromJson(jsonObject.getJSONArray("flows").toString(), new TypeToken<List<IsFlowSupportedObject>>(){}.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Preferences.getInstance(context).setDeviceSupportedPerFlowList(list);
        }
    }

    @Override
    public String getKey() {
        return MobileInitResponse.ELEMENT_DEVICE_SUPPORTED;
    }
}
