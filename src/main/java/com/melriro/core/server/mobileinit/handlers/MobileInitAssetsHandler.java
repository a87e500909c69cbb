/*
 * Takes the assets section and stores its campaign_assets array as a JSON string in preferences.
 * It then parses that string into GlassesOnAsset objects and initializes both the text and the
 * file asset managers from the same array. A value that is not a JSONObject is ignored. A missing
 * or non-array campaign_assets entry throws JSONException, which is logged, and nothing is stored
 * or initialized.
 */
package com.melriro.core.server.mobileinit.handlers;

import android.content.Context;

import com.melriro.core.assets.FileAssetsManager;
import com.melriro.core.assets.GlassesOnAsset;
import com.melriro.core.assets.TextAssetsManager;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyGeneralException;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.server.mobileinit.IMobileInitHandler;
import com.melriro.core.server.mobileinit.MobileInitResponse;
import com.melriro.core.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileInitAssetsHandler implements IMobileInitHandler {

    private static final String TAG = MobileInitAssetsHandler.class.getSimpleName();

    /**
     * Content-type strings for asset kinds; this handler does not read them.
     */
    public static final String ASSET_TYPE_TEXT = "plain/text";
    public static final String ASSET_TYPE_SOUND = "audio/mpeg";
    public static final String ASSET_TYPE_VIDEO = "video/mp4";

    @Override
    public void handle(Context context, Object object) {

        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            try {
                JSONArray assetsJsonArray = jsonObject.getJSONArray("campaign_assets");

                String assetsJson = assetsJsonArray.toString();

                // Saved before parsing, so the raw array is kept in preferences even if a later
                // step fails.
                Preferences.getInstance(context).setMobileInitAssetsJson(assetsJson);

                GlassesOnAsset[] assets = JsonUtils.getAssetsArray(assetsJson);

                TextAssetsManager.get(context).initFromAssetsArray(assets);
                FileAssetsManager.get(context).initFromAssetsArray(assets);

            } catch (JSONException e) {
                Logger.e(TAG, "MobileInitAssetsHandler JSONException", new LogglyGeneralException("MobileInitAssetsHandler JSONException", e));
            }
        }
    }

    @Override
    public String getKey() {
        return MobileInitResponse.ELEMENT_ASSETS;
    }

}
