/*
 * Finds the highest download priority among the assets a page refers to. The page JSON is
 * flattened into key-value pairs. Values ending in mp3 or mp4 are taken as asset names, and those
 * names are matched against every asset the file assets manager holds.
 */
package com.melriro.core.specific;

import android.content.Context;

import com.github.wnameless.json.flattener.JsonFlattener;
import com.melriro.core.actions.models.GoToNextPageAction;
import com.melriro.core.assets.FileAssetsManager;
import com.melriro.core.assets.GlassesOnAsset;
import com.melriro.core.sdk.logs.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PagePriorityChecker {
	private static final String TAG = PagePriorityChecker.class.getSimpleName();

	public static int getPagePriority(Context context, GoToNextPageAction goToNextPageAction) {
		List<String> pageFilesNames = new ArrayList<>();

		Map<String, Object> flattenPage = JsonFlattener.flattenAsMap(goToNextPageAction.page.jsonObject.toString());
		for (Map.Entry<String, Object> entry : flattenPage.entrySet()) {
			try {
				if (shouldCheckAssetPriority(entry)) {
					Logger.v(TAG, "getPagePriority checking asset [" + entry.getValue().toString() + "]");
					pageFilesNames.add(entry.getValue().toString());
				}
			} catch (Exception e) {
				Logger.e(TAG, "getPagePriority key [" + entry.getKey() + "] error", e);
			}
		}

		// Starting at 0 means a page with no matching media, or whose assets all have negative
		// priorities, yields 0. Example: a.mp3 at priority 2 and b.mp4 at priority 5 give 5.
		int maxPriority = 0;

		FileAssetsManager fileAssetsManager = FileAssetsManager.get(context);
		List<GlassesOnAsset> assetsToDownload = fileAssetsManager.getAllAssets();

		for (GlassesOnAsset asset : assetsToDownload) {
			if (pageFilesNames.contains(asset.getName())) {
				if (asset.getPriority() >= maxPriority) {
					Logger.d(TAG, "getPagePriority asset key [" + asset.getName() + "], has max priority [" + asset.getPriority() + "]");
					maxPriority = asset.getPriority();
				}
			}
		}

		return maxPriority;
	}

	private static boolean shouldCheckAssetPriority(Map.Entry<String, Object> entry) {
		if (entry.getValue() == null)
			return false;

		String pageValue = entry.getValue().toString();
		// The suffix test has no dot, so any value ending in those letters matches.
		return pageValue.endsWith("mp3")
				|| pageValue.endsWith("mp4");
	}
}
