/*
 * Keeps downloaded media assets on the device in step with the asset list from FileAssetsManager.
 * It decides for each asset whether a fresh download is needed and fetches the needed ones one at
 * a time. An asset counts as current only when the URL saved in preferences under its name matches
 * its value and its file exists under the app files folder. startDownload builds the list of stale
 * assets and hands it to a chain in which each finished download starts the next. The chain
 * reports progress, priority boundaries, completion or the first failure to a
 * DownloadAssetsListener, and the manager is a lazily created singleton holding the application
 * context.
 */
package com.talrabex.corelib.assets;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talrabex.corelib.assets.download.DownloadFile;
import com.talrabex.corelib.assets.download.DownloadFileListener;
import com.talrabex.corelib.assets.download.DownloadFilesAsyncTask;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.AndroidPreferencesWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssetsDownloadManager {

    private static final String TAG = "AssetsDownloadManager";

    private static final String VIDEO_ASSETS_FOLDER_NAME = "videos";
    private static final String SOUND_ASSETS_FOLDER_NAME = "sounds";
    private static final String IMAGE_ASSETS_FOLDER_NAME = "images";

    /**
     * Priority levels used by the check and download methods; an asset is included when its
     * priority is at or below the given level.
     */
    public static final int PRIORITY_TO_DOWNLOAD_IN_DOWNLOAD_PAGE = 1;
    public static final int PRIORITY_TO_DOWNLOAD_IN_DOWNLOAD_PAGE_2 = 2;

    private static AssetsDownloadManager instance;

    private AndroidPreferencesWrapper mPreferencesWrapper;
    private Context mContext;

    /**
     * Set once by blockAssetsDownload and never cleared; only the two check methods read it, and
     * they then report that nothing needs downloading.
     */
    private boolean blockAssetsDownload = false;


    /**
     * Holds the task for the most recent asset so stopDownloadAssets can cancel it; each new
     * download in the chain replaces it.
     */
    private DownloadFilesAsyncTask downloadFilesAsyncTask;
    private File mRootDir;

    private AssetsDownloadManager(final Context context) {
        mContext = context.getApplicationContext();
        mPreferencesWrapper = AndroidPreferencesWrapper.get(mContext);
        mRootDir = mContext.getFilesDir();
    }

    /**
     * Lazily creates the single instance; the context from the first call is used and later
     * contexts are ignored.
     */
    public static AssetsDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AssetsDownloadManager(context);
        }
        return instance;
    }

    /**
     * Looks at every asset with a priority from 0 up to page_priority. An empty or null list
     * reports true; otherwise the result is true as soon as one asset is stale.
     */
    public boolean checkIfNeedToDownloadAssetsByPriority(final int page_priority) {
        if (blockAssetsDownload) {
            return false;
        }

        final List<GlassesOnAsset> assets = FileAssetsManager.get(mContext).getAllAssetsRequiredForPriority(page_priority);
        if (assets == null || assets.isEmpty()) {
            return true;
        }
        for (GlassesOnAsset asset : assets) {
            if(checkIfNeedToDownloadAsset(asset)) {
                return true;
            }
        }
        return false;
    }

    public boolean checkIfNeedToDownloadAnyAssets() {
        if (blockAssetsDownload) {
            return false;
        }

        final List<GlassesOnAsset> assets = FileAssetsManager.get(mContext).getAllAssets();
        for (GlassesOnAsset asset : assets) {
            if(checkIfNeedToDownloadAsset(asset)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An asset is stale when the URL saved after its last successful download differs from its
     * current value, or when its file is missing. A name that was never saved gives null, which
     * differs from any non-null value.
     */
    private boolean checkIfNeedToDownloadAsset(final GlassesOnAsset asset) {
        if(!TextUtils.equals(getPreferencesAssetUrl(asset.getName()), asset.getValue())) {
            return true;
        }

        final File inputFile = getAssetFile(asset);
        if(!inputFile.exists()) {
            return true;
        }
        return false;
    }

    public void blockAssetsDownload() {
        blockAssetsDownload = true;
    }

    public void startDownload(final DownloadAssetsListener listener) {
        startDownload(PRIORITY_TO_DOWNLOAD_IN_DOWNLOAD_PAGE_2, listener);
    }

    /**
     * maxPriority only limits the count reported to the listener; every stale asset is still
     * fetched.
     */
    public void startDownload(final int maxPriority, final DownloadAssetsListener listener) {

        final List<GlassesOnAsset> assets = FileAssetsManager.get(mContext).getAllAssets();

        final List<GlassesOnAsset> assetsFilteredByPriority = new ArrayList<>();
        for(GlassesOnAsset asset: assets) {
            final boolean toDownload = checkIfNeedToDownloadAsset(asset);
            if(toDownload) {
                assetsFilteredByPriority.add(asset);
            }
        }

        // Counts the leading stale assets with a priority at or below maxPriority; the list is in
        // ascending priority, so the first higher one ends the count. For priorities 0,1,1,2,3 and
        // maxPriority 2 the count is 4, and a negative maxPriority counts them all.
        final int numberOfAssetsInCurrnetPriority;
        if(maxPriority >= 0) {
            int tmpNumberOfAssetsInCurrnetPriority = 0;
            for (final GlassesOnAsset asset : assetsFilteredByPriority) {
                if (asset.getPriority() <= maxPriority) {
                    tmpNumberOfAssetsInCurrnetPriority++;
                } else {
                    break;
                }
            }
            numberOfAssetsInCurrnetPriority = tmpNumberOfAssetsInCurrnetPriority;
        } else {
            numberOfAssetsInCurrnetPriority = assetsFilteredByPriority.size();
        }

        // The starting priority comes from the full asset list, not the stale one, so it is the
        // lowest known priority, or 0 when there are no assets.
        final int currentPriority = assets != null && !assets.isEmpty() && assets.get(0) != null ? assets.get(0).getPriority() : 0;

        downloadAsset_recursionAux(listener,
                                0,
                                currentPriority,
                    numberOfAssetsInCurrnetPriority,
                                assetsFilteredByPriority);
    }

    /**
     * Handles assets[current_asset_index], then calls itself with the next index: directly when no
     * download is needed, and from the download callback otherwise, so downloads run strictly one
     * after another. current_priority is the previous asset's priority and shows when the list
     * crosses into a new priority.
     */
    private void downloadAsset_recursionAux(final DownloadAssetsListener listener, final int current_asset_index, final int current_priority,
                                            final int assetsInCurrentPriority, final List<GlassesOnAsset> assets) {
        // Reported before each step, including the final one, so on completion the listener sees
        // an index equal to the total.
        listener.onProgressUpdate(current_asset_index, assetsInCurrentPriority, assets.size());

        if(current_asset_index >= assets.size() ) {  // reached to end of assets list to download
            Logger.d(TAG, "downloadAsset_recursionAux finished successfully");
            // The last priority is closed here because no later asset will cross its boundary.
            listener.onAssetPriorityDownloadFinished(current_priority);
            listener.onAllAssetsDownloadFinished();
            return;
        }

        final GlassesOnAsset asset = assets.get(current_asset_index);

        // Fires once per boundary: for priorities 0,0,1 the callback for 0 fires on reaching the
        // third asset.
        if(asset.getPriority() != current_priority) {
            Logger.d(TAG, "downloadAsset_recursionAux finished downloading priority " + current_priority);
            listener.onAssetPriorityDownloadFinished(current_priority);
        }

        // Checked again because the asset may have been fetched since the list was built.
        final boolean toDownload = checkIfNeedToDownloadAsset(asset);
        if(!toDownload) {
            Logger.d(TAG, "downloadAsset_recursionAux asset [" + asset.getName() + "] already downloaded, skipping to next");
            downloadAsset_recursionAux(listener, current_asset_index + 1, asset.getPriority(), assetsInCurrentPriority, assets);
            return;
        }


        final String assetDownloadUrl = asset.getValue();
        String outputFilePath = getAssetFile(asset).getAbsolutePath();
        downloadFilesAsyncTask = new DownloadFilesAsyncTask(new DownloadFileListener() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, "downloadAsset_recursionAux asset [" + asset.getName() + "] downloaded successfully");
                // The URL is saved only after success, so an interrupted download leaves the asset
                // stale and it is fetched again next time.
                setPreferencesAssetUrl(asset.getName(), assetDownloadUrl);
                downloadAsset_recursionAux(listener, current_asset_index + 1, asset.getPriority(), assetsInCurrentPriority, assets);
            }

            @Override
            public void onFailure(Throwable exception) {
                Logger.e(TAG, "downloadAsset_recursionAux asset [" + asset.getName() + "] downloaded failure", exception);
                // The chain stops here: the remaining assets are not attempted and
                // onAllAssetsDownloadFinished is not called.
                listener.onFailure(exception);
            }

            @Override
            public void onProgressUpdate(int progress) {
            }
        }, new DownloadFile(assetDownloadUrl, outputFilePath));
        downloadFilesAsyncTask.execute();
    }


    /**
     * Cancels only the task for the asset currently in progress.
     */
    public void stopDownloadAssets() {
        if(downloadFilesAsyncTask != null) {
            downloadFilesAsyncTask.cancel(true);
        }
    }

    /**
     * Stored under "asset_" plus the asset name; null when never saved.
     */
    private String getPreferencesAssetUrl(String assetName) {
        return mPreferencesWrapper.getStringPreference("asset_"+assetName, null);
    }

    private void setPreferencesAssetUrl(String assetName, String assetUrl) {
        mPreferencesWrapper.setStringPreference("asset_"+assetName, assetUrl);
    }

    /**
     * Any other type resolves to the images folder.
     */
    private String getAssetDirName(String assetType) {
        switch (assetType) {
            case "video/mp4":
                return VIDEO_ASSETS_FOLDER_NAME;
            case "audio/mpeg":
                return SOUND_ASSETS_FOLDER_NAME;
            default:
                return IMAGE_ASSETS_FOLDER_NAME;
        }
    }

    private File getAssetDir(String assetType) {
        return new File(mRootDir, getAssetDirName(assetType));
    }

    /**
     * Files live at <filesDir>/<type folder>/<asset name>, with no extension added.
     */
    private File getAssetFile(GlassesOnAsset asset) {
        final File assetDir = getAssetDir(asset.getType());
        return new File(assetDir, asset.getName());
    }

    private File getAssetFile(String assetName, String assetType) {
        final File assetDir = getAssetDir(assetType);
        return new File(assetDir, assetName);
    }

    /**
     * Builds the path in the sounds folder and appends ".mp3", so "beep" gives
     * <filesDir>/sounds/beep.mp3. The Uri is parsed from a plain file path, so it has no scheme.
     */
    public Uri getSoundUri(String fileName) {
        return Uri.parse(getAssetFile(fileName, "audio/mpeg").getAbsolutePath() + ".mp3");
    }
    /**
     * Same as getSoundUri, but for the videos folder with ".mp4".
     */
    public Uri getVideoUri(String fileName) {
        return Uri.parse(getAssetFile(fileName, "video/mp4").getAbsolutePath() + ".mp4");
    }
}
