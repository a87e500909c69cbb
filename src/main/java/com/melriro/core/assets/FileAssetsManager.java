/*
 * Groups an asset array into lists keyed by priority, leaving out "plain/text" assets, and serves
 * them in priority order to callers such as AssetsDownloadManager. The map is set by
 * initFromAssetsArray. If that has not been called, the map is built on first use from the assets
 * array stored in Preferences. A single lazily created instance holds the map.
 */
package com.melriro.core.assets;

import android.content.Context;

import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.preferences.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileAssetsManager {

    private static final String TAG = "FileAssetsManager";

    private static FileAssetsManager mInstance;

    private Context mContext;

    public static FileAssetsManager get(Context context) {
        if (mInstance == null) {
            mInstance = new FileAssetsManager(context);
        }

        return mInstance;
    }

    /**
     * Maps each priority to its assets in source-array order; null until initialized.
     */
    private Map<Integer, List<GlassesOnAsset>> mFileAssetsPrioritized = null;

    private FileAssetsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Replaces any existing map, so a later call discards the earlier groups.
     */
    public void initFromAssetsArray(GlassesOnAsset[] assets) {
        mFileAssetsPrioritized = getAssetsPrioritiesMapFromAssetsArray(assets);
    }

    private Map<Integer, List<GlassesOnAsset>> getAssetsPrioritiesMap(Context context) {

        // Fallback for when initFromAssetsArray was not called first.
        if (mFileAssetsPrioritized == null) {
            Logger.w(TAG, "getAssetsPrioritiesMap but mFileAssetsPrioritized not initialized, re-initializing from preferences");
            mFileAssetsPrioritized = getAssetsPrioritiesMapFromAssetsArray(Preferences.getInstance(context).getMobileInitAssetsArray());
        }

        return mFileAssetsPrioritized;
    }

    private Map<Integer, List<GlassesOnAsset>> getAssetsPrioritiesMapFromAssetsArray(GlassesOnAsset[] assets) {
        Logger.d(TAG, "getAssetsPrioritiesMapFromAssetsArray");

        Map<Integer, List<GlassesOnAsset>> assetsByPriority = new HashMap<>();

        for (GlassesOnAsset asset : assets) {

            // Text assets are not files and are skipped
            if (!"plain/text".equals(asset.getType())) {
                int priority = asset.getPriority();

                // The first asset of a priority creates that priority's list.
                if (!assetsByPriority.containsKey(priority)) {
                    assetsByPriority.put(priority, new ArrayList<GlassesOnAsset>());
                }

                assetsByPriority.get(priority).add(asset);
            }
        }

        return assetsByPriority;
    }

    /**
     * Concatenates the groups in ascending priority; order within a group follows the source
     * array. Example: priorities 2, 0, 2 give the 0 asset first, then both 2 assets.
     */
    public List<GlassesOnAsset> getAllAssets() {

        List<GlassesOnAsset> allAssets = new ArrayList<>();

        List<Integer> priorities = getPrioritiesSorted();

        Map<Integer, List<GlassesOnAsset>> assetsByPriorityMap = getAssetsPrioritiesMap(mContext);


        for (int priority : priorities) {
            List<GlassesOnAsset> assetsByPriority = assetsByPriorityMap.get(priority);

            if (assetsByPriority != null) {
                allAssets.addAll(assetsByPriority);
            }
        }

        return allAssets;
    }

    /**
     * Collects priorities 0 through the given one and skips those with no group. Negative
     * priorities in the map are never included, and a negative argument gives an empty list.
     * Example: groups 0 and 2 with argument 2 return both groups.
     */
    public List<GlassesOnAsset> getAllAssetsRequiredForPriority(int priority) {
        List<GlassesOnAsset> assetsByPriority = new ArrayList<>();

        for (int i = 0; i <= priority; i++) {
            List<GlassesOnAsset> assetsForPriority = getAssetsForPriority(i);

            if (assetsForPriority != null) {
                assetsByPriority.addAll(assetsForPriority);
            }
        }

        return assetsByPriority;
    }

    private List<GlassesOnAsset> getAssetsForPriority(int priority) {
        Map<Integer, List<GlassesOnAsset>> assetsByPriorityMap = getAssetsPrioritiesMap(mContext);
        return assetsByPriorityMap.get(priority);
    }



    private List<Integer> getPrioritiesSorted() {
        Set<Integer> priorities = getAssetsPrioritiesMap(mContext).keySet();

        List<Integer> prioritiesList = new ArrayList<>(priorities);
        Collections.sort(prioritiesList);

        return prioritiesList;
    }
}
