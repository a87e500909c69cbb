/*
 * Serves text strings by name from one shared instance, built from an asset array.
 * initFromAssetsArray keeps only entries typed "plain/text" in a name-to-value map and checks that
 * map against TextAssets.NATIVE_TEXT_ASSETS. getStringResource reads the map, rebuilding it from
 * the array stored in Preferences if initialization has not run yet.
 */
package com.melriro.core.assets;

import android.content.Context;

import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.MissingAssetsException;
import com.melriro.core.sdk.preferences.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextAssetsManager {
    private static final String TAG = TextAssetsManager.class.getSimpleName();

    private static TextAssetsManager mInstance;
    private Map<String, String> mStringAssets;
    private Context mContext;

    /**
     * The first call fixes the instance; contexts passed on later calls are ignored.
     */
    public static TextAssetsManager get(Context context) {
        if(mInstance == null) {
            mInstance = new TextAssetsManager(context);
        }

        return mInstance;
    }

    private TextAssetsManager(Context context) {
        // Keeping the application context stops the long-lived instance from holding on to the
        // caller's Activity.
        mContext = context.getApplicationContext();
    }

    public void initFromAssetsArray (GlassesOnAsset[] assetsArray) {
        mStringAssets = getStringResourcesFromAssetsArray(assetsArray);

        // Missing names are only logged; the map is kept and used either way.
        validateAllNativeTextAssets(mStringAssets);
    }

    private Map<String, String> getStringAssetsMap(Context context) {
        if (mStringAssets == null) {
            // lazily rebuild the map from the assets stored in preferences
            Logger.w(TAG, "getStringAssetsMap but mStringAssets not initialized, re-initializing from preferences");
            // This fallback path builds the map without validating it.
            mStringAssets = getStringResourcesFromAssetsArray(Preferences.getInstance(context).getMobileInitAssetsArray());
        }

        return mStringAssets;
    }

    private Map<String, String> getStringResourcesFromAssetsArray(GlassesOnAsset[] assetsArray) {
        Logger.d(TAG, "getStringResourcesFromAssetsArray");

        Map<String, String> alerts = new HashMap<>();

        for (GlassesOnAsset asset:assetsArray) {
            if ("plain/text".equals(asset.getType())) {
                // A later asset with the same name overwrites the earlier value.
                alerts.put(asset.getName(), asset.getValue());
            }
        }

        return alerts;
    }

    private void validateAllNativeTextAssets(Map<String, String> stringAssets) {
        List<String> missingAssets = new ArrayList<>();

        for (String nativeAssetString:TextAssets.NATIVE_TEXT_ASSETS) {
            if (!stringAssets.containsKey(nativeAssetString)) {
                missingAssets.add(nativeAssetString);
            }
        }

        if (missingAssets.size() > 0) {
            // A single error is logged for all missing names, so two absent keys produce one
            // exception that carries both.
            Logger.e(TAG, "Missing text resources from server", new MissingAssetsException("text", missingAssets));
        }
    }

    public String getStringResource(String name) {
        // Returns null when no plain-text asset has this name.
        return getStringAssetsMap(mContext).get(name);
    }
}
