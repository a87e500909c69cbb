/*
 * Callbacks of an asset download run: failure, the end of one priority, the end of all assets, and
 * progress counts.
 */
package com.talrabex.corelib.assets;

public interface DownloadAssetsListener {
    void onFailure(Throwable error);
    void onAssetPriorityDownloadFinished(int priority);
    void onAllAssetsDownloadFinished();

    void onProgressUpdate(int i, int totalAssetsOfPriority, int allAssets);
}
