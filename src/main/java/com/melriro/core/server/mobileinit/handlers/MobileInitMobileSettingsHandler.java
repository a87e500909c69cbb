/*
 * Saves the whole mobile settings section as a JSON string through SettingsPrefHandler, without
 * reading any field from it.
 */
package com.melriro.core.server.mobileinit.handlers;

import android.content.Context;

import com.melriro.core.sdk.config.SettingsPrefHandler;
import com.melriro.core.server.mobileinit.IMobileInitHandler;
import com.melriro.core.server.mobileinit.MobileInitResponse;

import org.json.JSONObject;

public class MobileInitMobileSettingsHandler implements IMobileInitHandler {

    @Override
    public void handle(Context context, Object object) {
        // There is no instanceof check here, unlike the other handlers; the value must be a
        // JSONObject or the cast throws.
        JSONObject jsonObject = (JSONObject) object;
        String settingsJson = jsonObject.toString();
        new SettingsPrefHandler(context).setSettingsJson(settingsJson);
    }

    @Override
    public String getKey() {
        return MobileInitResponse.ELEMENT_MOBILE_SETTINGS;
    }
}
