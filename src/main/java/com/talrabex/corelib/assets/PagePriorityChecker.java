/*
 * Works out the highest asset priority a page needs before it can be shown. The page JSON is
 * flattened into key-value pairs, and every value ending in "mp3" or "mp4" is taken as an asset
 * name. The priorities of the known assets with those names are then compared.
 */
package com.talrabex.corelib.assets;

import android.content.Context;

import com.github.wnameless.json.flattener.JsonFlattener;
import com.talrabex.corelib.actions.models.GoToNextPageAction;
import com.talrabex.corelib.sdk.logs.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PagePriorityChecker {

    private static final String TAG = "PagePriorityChecker";

    /**
     * Returns PRIORITY_TO_DOWNLOAD_IN_DOWNLOAD_PAGE when the page has no JSON, and -1 when no name
     * matches. For a page naming "a.mp3" at priority 0 and "b.mp4" at priority 2 the result is 2;
     * because getAllAssets is in ascending order, the last match holds the maximum.
     */
    public static int getPagePriority(final Context context, GoToNextPageAction goToNextPageAction) {
        if(goToNextPageAction.page.jsonObject == null) {
            return AssetsDownloadManager.PRIORITY_TO_DOWNLOAD_IN_DOWNLOAD_PAGE;
        }
        final List<String> assetsNamesToCheck = new ArrayList<>();
        final Map<String, Object> flattenJsonMap = JsonFlattener.flattenAsMap(goToNextPageAction.page.jsonObject.toString());
        for(Map.Entry<String, Object> entry: flattenJsonMap.entrySet()) {
            // An entry whose check throws is logged and skipped, and the scan goes on.
            try {
                if (shouldCheckAssetPriority(entry)) {
                    Logger.d(TAG, "getPagePriority checking asset [" + entry.getValue().toString() + "]");
                    assetsNamesToCheck.add(entry.getValue().toString());
                }
            } catch (Exception ex) {
                Logger.e(TAG, "getPagePriority key [" + entry.getKey() + "] error", ex);
            }
        }

        int lastAssetPriority = -1;
        final List<GlassesOnAsset> assets = FileAssetsManager.get(context).getAllAssets();
        for(final GlassesOnAsset asset: assets) {
            if (assetsNamesToCheck.contains(asset.getName())) {
                if(asset.getPriority() >= lastAssetPriority) {
                    Logger.d(TAG, "getPagePriority asset key [" + asset.getName() + "], has max priority [" + asset.getPriority() + "]");
                    lastAssetPriority = asset.getPriority();
                }
            }
        }
        return lastAssetPriority;
    }

    private static boolean shouldCheckAssetPriority(Map.Entry<String, Object> entry) {
        if(entry.getValue() == null) {
            return false;
        }
        final String value = entry.getValue().toString();
        // The suffix check is case-sensitive and needs no dot, so "intro.MP4" is ignored and
        // "remp3" matches.
        if(value.endsWith("mp3") || value.endsWith("mp4")) {
            return true;
        }
        return false;
    }

}
