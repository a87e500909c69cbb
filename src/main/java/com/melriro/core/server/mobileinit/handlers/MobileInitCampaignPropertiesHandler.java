/*
 * Applies campaign-level settings from the campaign properties section: it switches the active
 * campaign when an id is present and copies several flags and the sound volume into preferences.
 * All keys are read one after another inside a single try block. If a key is absent,
 * JSONObject.get throws, the error is logged and every key after it is skipped, while settings
 * already applied stay applied.
 */
package com.melriro.core.server.mobileinit.handlers;

import android.content.Context;

import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.server.mobileinit.IMobileInitHandler;
import com.melriro.core.server.mobileinit.MobileInitResponse;
import com.melriro.core.specific.ChangeCampaignService;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileInitCampaignPropertiesHandler implements IMobileInitHandler {

    private static final String TAG = MobileInitCampaignPropertiesHandler.class.getSimpleName();

    @Override
    public void handle(Context context, Object object) {

        if (object instanceof JSONObject) {

            JSONObject jsonObject = (JSONObject) object;
            try {
                // A JSON null id leaves the current campaign unchanged; any other value is cast to
                // String and passed to ChangeCampaignService.
                if (jsonObject.get("id") != JSONObject.NULL) {
                    String campaignId = (String)jsonObject.get("id");
                    ChangeCampaignService.getInstance().changeCampaign(context, campaignId);
                }

                // Only a real boolean is stored. JSON null, strings such as "true" and numbers all
                // leave the preference as it was.
                if (jsonObject.get("shouldSendQrVerifyImages") != JSONObject.NULL &&
                        jsonObject.get("shouldSendQrVerifyImages") instanceof Boolean ) {
                    boolean shouldSendQrVerifyImages = (boolean) jsonObject.get("shouldSendQrVerifyImages");
                    Preferences.getInstance(context).setShouldSendQrVerifyImages(shouldSendQrVerifyImages);
                }

                if (jsonObject.get("show_camera_low_res_alert_page") != JSONObject.NULL &&
                        jsonObject.get("show_camera_low_res_alert_page") instanceof Boolean ) {
                    boolean showCameraLowResAlertPage = jsonObject.getBoolean("show_camera_low_res_alert_page");
                    Preferences.getInstance(context).setShouldShowCameraUnsupportedAlertPage(showCameraLowResAlertPage);
                }

                // Accepts either a number held as Integer or a numeric string. For example, 7 and
                // "7" both store 7. A value of 0 or "0", or a value of another type, leaves
                // mobileSoundVolume at 0, so the stored volume level is not touched.
                Object objectVolume = jsonObject.get("mobileSoundVolume");
                if (objectVolume != JSONObject.NULL) {
                    int mobileSoundVolume = 0;
                    if (objectVolume instanceof Integer ) {
                        mobileSoundVolume = (int) objectVolume;
                    }
                    else if (objectVolume instanceof String ) {
                        mobileSoundVolume = Integer.parseInt((String) objectVolume);
                    }
                    if (mobileSoundVolume != 0) {
                        Preferences.getInstance(context).setVolumeLevel(mobileSoundVolume);
                    }
                }

                // Same rule as the other flags: only a boolean value changes the stored server
                // debug mode.
                if (jsonObject.get("isServerDebugMode") != JSONObject.NULL &&
                        jsonObject.get("isServerDebugMode") instanceof Boolean ) {
                    boolean isServerDebugMode = (boolean) jsonObject.get("isServerDebugMode");
                    Preferences.getInstance(context).setIsServerDebugMode(isServerDebugMode);
                }
            } catch (JSONException e) {
                Logger.e(TAG, "MobileInitCampaignPropertiesHandler handle JSONException", e);
            }
        }
    }
    @Override
    public String getKey() {
        return MobileInitResponse.ELEMENT_CAMPAIGN_PROPERTIES;
    }
}
