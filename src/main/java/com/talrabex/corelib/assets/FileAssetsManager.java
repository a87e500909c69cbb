/*
 * Holds the non-text assets grouped by priority and serves them as flat lists in ascending
 * priority order. The grouping comes from the array passed to initFromAssetsArray. If that has not
 * been called, it is built on first access from the array saved in Preferences, then cached in the
 * singleton. AssetsDownloadManager and PagePriorityChecker read these lists.
 */
package com.talrabex.corelib.assets;

import android.content.Context;

import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileAssetsManager {

    private static final String TAG = "FileAssetsManager";
    private static FileAssetsManager mInstance = null;

    public static FileAssetsManager get(Context context) {
        if (mInstance == null) {
            mInstance = new FileAssetsManager(context);
        }
        return mInstance;
    }

    private Context mContext;
    /**
     * Maps each priority to its assets in array order; null until the first init or first access.
     */
    private Map<Integer, List<GlassesOnAsset>> mFileAssetsPrioritized = null;

    private FileAssetsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void initFromAssetsArray(GlassesOnAsset[] initFileAssets) {
        mFileAssetsPrioritized = getAssetsPrioritiesMapFromAssetsArray(initFileAssets);
    }

    private Map<Integer, List<GlassesOnAsset>> getAssetsPrioritiesMap(Context context) {
        if (mFileAssetsPrioritized == null) {
            Logger.w(TAG, "getAssetsPrioritiesMap but mFileAssetsPrioritized not initialized, re-initializing from preferences");
            final Preferences preferences = Preferences.getInstance(context);
            final GlassesOnAsset[] initFileAssets = preferences.getMobileInitAssetsArray();
            mFileAssetsPrioritized = getAssetsPrioritiesMapFromAssetsArray(initFileAssets);
        }
        return mFileAssetsPrioritized;
    }

    /**
     * Skips "plain/text" assets, which TextAssetsManager handles. A null array gives an empty map,
     * so later calls find the field non-null and do not reload from preferences.
     */
    private Map<Integer, List<GlassesOnAsset>> getAssetsPrioritiesMapFromAssetsArray(GlassesOnAsset[] initFileAssets) {
        Logger.d(TAG, "getAssetsPrioritiesMapFromAssetsArray");
        Map<Integer, List<GlassesOnAsset>> fileAssetsPrioritized = new HashMap<>();

        if (initFileAssets != null) {
            for (GlassesOnAsset initFileAsset : initFileAssets) {
                if (!"plain/text".equals(initFileAsset.getType())) {
                    int priority = initFileAsset.getPriority();
                    if (!fileAssetsPrioritized.containsKey(priority)) {
                        fileAssetsPrioritized.put(priority, new ArrayList<GlassesOnAsset>());
                    }
                    fileAssetsPrioritized.get(priority).add(initFileAsset);
                }
            }
        }

        return fileAssetsPrioritized;
    }

    /**
     * Joins the groups by ascending priority, so keys 2,0,5 are visited as 0,2,5; within a group
     * the original array order is kept. Callers depend on this order.
     */
    public List<GlassesOnAsset> getAllAssets() {
        final List<GlassesOnAsset> assets = new ArrayList<>();
        for (Integer priority : getPrioritiesSorted()) {
            List<GlassesOnAsset> assetsForPriority = getAssetsPrioritiesMap(mContext).get(priority);
            if (assetsForPriority != null) {
                assets.addAll(assetsForPriority);
            }
        }
        return assets;
    }

    /**
     * Includes every priority from 0 through priority inclusive, so negative priorities are never
     * included and a negative argument gives an empty list. Gaps are skipped: priority 2 with keys
     * 0 and 2 yields both groups.
     */
    public List<GlassesOnAsset> getAllAssetsRequiredForPriority(final int priority) {
        final List<GlassesOnAsset> assets = new ArrayList<>();
        for (int p = 0;p <= priority;++p) {
            List<GlassesOnAsset> assetsForPriority = getAssetsForPriority(p);
            if (assetsForPriority != null) {
                assets.addAll(assetsForPriority);
            }
        }
        return assets;
    }

    private List<GlassesOnAsset> getAssetsForPriority(final int priority) {
        return getAssetsPrioritiesMap(mContext).get(priority);
    }

    /**
     * Sorts a copy of the keys, leaving the map untouched.
     */
    private List<Integer> getPrioritiesSorted() {
        Set<Integer> priorities = getAssetsPrioritiesMap(mContext).keySet();
        List<Integer> prioritySorted = new ArrayList<>();
        prioritySorted.addAll(priorities);
        Collections.sort(prioritySorted);
        return prioritySorted;
    }
}
