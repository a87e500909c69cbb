/*
 * Decides which file assets from FileAssetsManager must be fetched, and downloads them into
 * images, videos or sounds folders under the app's internal files directory. An asset needs
 * downloading when the URL last saved in preferences for its name differs from its current value,
 * or when its file is missing. startDownload gathers those assets in ascending priority order and
 * downloads them one at a time. Each DownloadFilesAsyncTask success saves the URL and starts the
 * next step, and progress and priority boundaries go to the DownloadAssetsListener.
 */
package com.melriro.core.assets;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melriro.core.assets.download.DownloadFile;
import com.melriro.core.assets.download.DownloadFileListener;
import com.melriro.core.assets.download.DownloadFilesAsyncTask;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.preferences.AndroidPreferencesWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssetsDownloadManager {

    private static final String TAG = "AssetsDownloadManager";

    private static AssetsDownloadManager instance;

    private static final String IMAGE_ASSETS_FOLDER_NAME = "images";

    private static final String VIDEO_ASSETS_FOLDER_NAME = "videos";
    private static final String SOUND_ASSETS_FOLDER_NAME = "sounds";

    private AndroidPreferencesWrapper mPreferencesWrapper;
    /**
     * Task for the download in progress, replaced at each step so stopDownloadAssets cancels the
     * latest one.
     */
    private DownloadFilesAsyncTask downloadFilesAsyncTask;
    private File mRootDir;
    private Context mContext;

    public static final int PRIORITY_TO_DOWNLOAD_IN_DOWNLOAD_PAGE = 1;

    /**
     * Lazily creates the single instance on the first call; later calls return it and do not use
     * their context argument.
     */
    public static AssetsDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AssetsDownloadManager(context);
        }

        return instance;
    }

    private AssetsDownloadManager(Context context) {
        // Keeps the application context rather than the caller's, since the instance lives as long
        // as the process.
        mContext = context.getApplicationContext();
        mPreferencesWrapper = AndroidPreferencesWrapper.get(mContext);
        mRootDir = mContext.getFilesDir();
    }

    /**
     * Returns true at the first asset of priority 0 up to the given priority that needs
     * downloading; a negative priority yields no assets and false.
     */
    public boolean checkIfNeedToDownloadAssetsByPriority(int priority) {
        List<GlassesOnAsset> assetsByPriority = FileAssetsManager.get(mContext).getAllAssetsRequiredForPriority(priority);

        for (GlassesOnAsset asset : assetsByPriority) {

            if (checkIfNeedToDownloadAsset(asset)) {
                return true;
            }
        }

        return false;
    }

    public boolean checkIfNeedToDownloadAnyAssets() {
        List<GlassesOnAsset> allAssets = FileAssetsManager.get(mContext).getAllAssets();

        for (GlassesOnAsset asset : allAssets) {

            if (checkIfNeedToDownloadAsset(asset)) {
                return true;
            }
        }

        return false;
    }

    /**
     * TextUtils.equals counts two nulls as equal, so a never-saved asset with a non-null value
     * needs downloading. Example: saved "a" and value "b" give true even if the file exists.
     */
    private boolean checkIfNeedToDownloadAsset(GlassesOnAsset asset) {
        boolean assetReturnValue;
        String assetName = asset.getName();

        String assetUrl = getPreferencesAssetUrl(assetName);
        String newAssetUrl = asset.getValue();

        if (TextUtils.equals(assetUrl, newAssetUrl)) {

            File assetFile = getAssetFile(asset);

            if (assetFile.exists()) {
                assetReturnValue = false;
                Logger.v(TAG, "checkIfNeedToDownloadAsset asset [" + assetName + "] ne need to download return " + assetReturnValue);
            } else {
                assetReturnValue = true;
                Logger.d(TAG, "checkIfNeedToDownloadAsset asset [" + assetName + "] file doesn't exist, return " + assetReturnValue);
            }
        } else {
            assetReturnValue = true;
            Logger.d(TAG, "checkIfNeedToDownloadAsset asset [" + assetName + "] saved url doesn't match, return " + assetReturnValue);
        }

        return assetReturnValue;
    }

    public void startDownload(DownloadAssetsListener listener) {
        // -1 means no priority cap, so totalAssets becomes the size of the whole to-download list.
        startDownload(-1, listener);
    }

    public void startDownload(final int maxPriorityToDownload, final DownloadAssetsListener listener) {

        final List<GlassesOnAsset> allAssets = FileAssetsManager.get(mContext).getAllAssets();

        final List<GlassesOnAsset> allAssetsToDownload = new ArrayList<>();

        for (GlassesOnAsset asset : allAssets) {
            if (checkIfNeedToDownloadAsset(asset)) {
                allAssetsToDownload.add(asset);
            }
        }

        int maxI = 0;
        int totalAssets;

        // getAllAssets returns ascending priorities, so counting stops at the first one above the
        // cap. Example: to-download priorities 0, 0, 1, 2 with cap 1 give totalAssets 3.
        if (maxPriorityToDownload >= 0) {
            // Count the leading assets to download whose priority is within the requested maximum
            for (GlassesOnAsset assetsToDownload : allAssetsToDownload) {
                if (assetsToDownload.getPriority() <= maxPriorityToDownload) {
                    maxI++;
                } else {
                    break;
                }
            }

            totalAssets = maxI;

        } else {
            // Without a limit, the total counts all assets to download.
            totalAssets = allAssetsToDownload.size();
        }

        // initPriority comes from the full asset list, not the to-download list, so it is the
        // lowest priority overall. Example: with assets at priorities 0 and 1 and only the
        // priority-1 one to download, onAssetPriorityDownloadFinished(0) is reported before that
        // download starts.
        GlassesOnAsset firstAssetInListIfExists = allAssets.isEmpty() ? null : allAssets.get(0);
        int initPriority = 0;
        if (firstAssetInListIfExists != null) {
            initPriority = firstAssetInListIfExists.getPriority();
        }

        // The chain walks the whole to-download list; the cap only shapes the totalAssets value
        // passed to progress updates.
        downloadAsset_recursionAux(listener, 0, initPriority, totalAssets, allAssetsToDownload);
    }

    /**
     * Handles index i and then either skips the asset synchronously or downloads it and continues
     * from the success callback, so at most one download of the chain runs at a time.
     */
    private void downloadAsset_recursionAux(final DownloadAssetsListener listener, final int i, final int prevPriority, final int totalAssetsOfPriority, final List<GlassesOnAsset> allAssets) {

        // Called for every index, including the final i equal to the list size, so listeners see a
        // closing update.
        listener.onProgressUpdate(i, totalAssetsOfPriority, allAssets.size());

        // An empty list ends here at once, reporting initPriority and then overall completion.
        if (i >= allAssets.size()) {
            Logger.d(TAG, "downloadAsset_recursionAux finished successfully");

            listener.onAssetPriorityDownloadFinished(prevPriority);
            listener.onAllAssetsDownloadFinished();

            return;
        }

        final GlassesOnAsset asset = allAssets.get(i);

        // A change in priority means the previous group is done; the new group's end is reported
        // at the next change or at the end of the list.
        if (asset.getPriority() != prevPriority) {
            Logger.d(TAG, "downloadAsset_recursionAux finished downloading priority " + prevPriority);

            listener.onAssetPriorityDownloadFinished(prevPriority);
        }

        // Rechecked before each download; an asset that no longer needs it is skipped by direct
        // recursion, without starting a task.
        if (!checkIfNeedToDownloadAsset(asset)) {
            Logger.d(TAG, "downloadAsset_recursionAux asset [" + asset.getName() + "] already downloaded, skipping to next");

            downloadAsset_recursionAux(listener, i+1, asset.getPriority(), totalAssetsOfPriority, allAssets);
            return;
        }

        final String assetDownloadUrl = asset.getValue();
        String destinationFileName = getAssetFile(asset).getAbsolutePath();
        DownloadFile file = new DownloadFile(assetDownloadUrl, destinationFileName);

        downloadFilesAsyncTask = new DownloadFilesAsyncTask(new DownloadFileListener() {
            @Override
            public void onSuccess() {

                Logger.d(TAG, "downloadAsset_recursionAux asset [" + asset.getName() + "] downloaded successfully");

                // The URL is saved only after success, so a failed download leaves the asset
                // pending for later checks.
                setPreferencesAssetUrl(asset.getName(), assetDownloadUrl);

                downloadAsset_recursionAux(listener, i + 1, asset.getPriority(), totalAssetsOfPriority, allAssets);
            }

            @Override
            public void onFailure(Throwable error) {

                Logger.e(TAG, "downloadAsset_recursionAux asset [" + asset.getName() + "] downloaded failure", error);

                // Failure ends the chain: no further steps and no finished callbacks follow.
                listener.onFailure(error);

            }

            @Override
            public void onProgressUpdate(int progress) {

            }
        }, file);

        downloadFilesAsyncTask.execute();
    }

    /**
     * Does nothing if no download step has created a task yet.
     */
    public void stopDownloadAssets() {
        if (downloadFilesAsyncTask != null) {
            downloadFilesAsyncTask.cancel(true);
        }
    }

    private String getPreferencesAssetUrl(String assetName) {
        // The key is "asset_" plus the name; null comes back when nothing was saved.
        return mPreferencesWrapper.getStringPreference("asset_" + assetName, null);
    }

    private void setPreferencesAssetUrl(String assetName, String assetUrl) {
        mPreferencesWrapper.setStringPreference("asset_" + assetName, assetUrl);
    }

    /**
     * A null type throws NullPointerException from the string switch.
     */
    private String getAssetDirName(String type) {

        String assetDirStr = IMAGE_ASSETS_FOLDER_NAME;

        // Any other type resolves to the images folder.
        switch (type) {


            case "audio/mpeg":
                assetDirStr = SOUND_ASSETS_FOLDER_NAME;
                break;


            case "video/mp4":
                assetDirStr = VIDEO_ASSETS_FOLDER_NAME;
                break;

        }

        return assetDirStr;
    }

    private File getAssetDir(String type) {
        String assetDirStr = getAssetDirName(type);

        File assetDir = new File(mRootDir, assetDirStr);

        return assetDir;
    }

    /**
     * The path is files dir / type folder / asset name, the same path that downloads write and
     * existence checks read.
     */
    private File getAssetFile(GlassesOnAsset asset) {

        File assetDir = getAssetDir(asset.getType());

        return new File(assetDir, asset.getName());
    }

    private File getAssetFile(String assetName, String assetType) {

        File assetDir = getAssetDir(assetType);

        return new File(assetDir, assetName);
    }

    /**
     * Builds the sounds-folder path and appends ".mp3" to it. Example: name "beep" gives files
     * dir/sounds/beep.mp3.
     */
    public Uri getSoundUri(String assetName) {
        return Uri.parse((getAssetFile(assetName, "audio/mpeg").getAbsolutePath() + ".mp3"));
    }

    /**
     * Same as getSoundUri, with the videos folder and ".mp4".
     */
    public Uri getVideoUri(String assetName) {
        return Uri.parse(getAssetFile(assetName, "video/mp4").getAbsolutePath() + ".mp4");
    }
}
