/*
 * Serves text resources by name from the "plain/text" assets. The name-to-value map is built from
 * the array given to initFromAssetsArray. If that has not been called, it is loaded from
 * Preferences on the first lookup and then cached in the singleton.
 */
package com.talrabex.corelib.assets;

import android.content.Context;

import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.MissingAssetsSdkException;
import com.talrabex.corelib.sdk.preferences.Preferences;

import java.util.HashMap;
import java.util.Map;

public class TextAssetsManager {

    private static final String TAG = "TextAssetsManager";
    private static TextAssetsManager mInstance = null;

    public static TextAssetsManager get(Context context) {
        if (mInstance == null) {
            mInstance = new TextAssetsManager(context);
        }
        return mInstance;
    }

    private Context mContext;
    private Map<String, String> mStringAssets = null;

    private TextAssetsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void initFromAssetsArray(GlassesOnAsset[] initFileAssets) {
            mStringAssets = getStringResourcesFromAssetsArray(initFileAssets);
    }

    /**
     * Once built, the map is kept until initFromAssetsArray replaces it.
     */
    private Map<String, String> getStringAssetsMap(Context context) {
        if (mStringAssets == null) {
            Logger.w(TAG, "getStringAssetsMap but mStringAssets not initialized, re-initializing from preferences");
            final Preferences preferences = Preferences.getInstance(context);
            final GlassesOnAsset[] fileAssets = preferences.getMobileInitAssetsArray();
            mStringAssets = getStringResourcesFromAssetsArray(fileAssets);
            return mStringAssets;
        }

        return mStringAssets;
    }



    /**
     * The array must not be null, since the loop reads it directly. When names repeat, the later
     * entry wins.
     */
    private Map<String, String> getStringResourcesFromAssetsArray(GlassesOnAsset[] initFileAssets) {
        Logger.d(TAG, "getStringResourcesFromAssetsArray");
        Map<String, String> stringAssets = new HashMap<>();

        for (GlassesOnAsset initStringAsset : initFileAssets) {
            if ("plain/text".equals(initStringAsset.getType())) {
                stringAssets.put(initStringAsset.getName(), initStringAsset.getValue());
            }
        }

        return stringAssets;
    }

    /**
     * A missing key, or one mapped to null, is logged with a MissingAssetsSdkException and returns
     * an empty string, so callers never receive null.
     */
    public String getStringResource(String key) {
        final String value = getStringAssetsMap(mContext).get(key);
        if (value == null) {
            Logger.e(TAG, "Missing text resources from server", new MissingAssetsSdkException("text", key));
            return "";
        }
        return value;
    }
}
