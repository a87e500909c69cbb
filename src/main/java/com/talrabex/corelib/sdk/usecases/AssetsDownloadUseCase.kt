/*
 * Starts the asset download when one is needed and reports progress through a LiveData of
 * ProgressModel. Progress updates post ON_PROGRESS with a percentage. A finished download posts
 * COMPLETE and a failure posts ERROR. When nothing needs downloading, COMPLETE is posted at once.
 * The method always returns the same progressLiveData field, and values arrive later because they
 * are posted.
 */
package com.talrabex.corelib.sdk.usecases

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.MutableLiveData
import com.talrabex.corelib.assets.AssetsDownloadManager
import com.talrabex.corelib.assets.DownloadAssetsListener
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.ui.models.ProgressModel

class AssetsDownloadUseCase {
    /**
     * Log lines from this class use AssetsDownloadManager's class name as their tag.
     */
    private var TAG = AssetsDownloadManager::class.java.simpleName

    var download = false
    var progressLiveData = MutableLiveData<ProgressModel>()

    @RequiresApi(Build.VERSION_CODES.O)
    fun downloadAssets(context: Context, assetsPriority: Int): MutableLiveData<ProgressModel> {
        if (AssetsDownloadManager.getInstance(context).checkIfNeedToDownloadAnyAssets()) {
            Logger.d(TAG, "startDownload starting download")
            // A download that is already running is halted before the new one starts.
            AssetsDownloadManager.getInstance(context).stopDownloadAssets()
            AssetsDownloadManager.getInstance(context)
                .startDownload(object : DownloadAssetsListener {
                    override fun onProgressUpdate(
                        assetsDownloaded: Int,
                        totalAssetsForPriority: Int,
                        totalAssets: Int
                    ) {
                        Logger.v(TAG, "onProgressUpdate $assetsDownloaded")

                        // The percentage uses integer division. For example, 3 of 12 priority
                        // assets gives 3*100/12 = 25, and 5 of 12 gives 41. A zero total goes to
                        // onFailure and posts ERROR.
                        if (totalAssetsForPriority > 0) {
                            val divisor: Int = if (totalAssetsForPriority == 0) 1 else totalAssetsForPriority
                            val percent: Int = assetsDownloaded * 100 / divisor
                            progressLiveData.postValue(
                                ProgressModel(
                                    ProgressModel.Status.ON_PROGRESS,
                                    percent
                                )
                            )
                        } else {
                            onFailure(Throwable("total priority assets are empty"))
                        }
                    }

                    override fun onAssetPriorityDownloadFinished(downloadedPriority: Int) {
                        Logger.d(TAG, "onAssetPriorityDownloadFinished")
                        // COMPLETE is posted once a finished priority reaches the requested one.
                        // With assetsPriority 0, any non-negative priority qualifies.
                        // onAllAssetsDownloadFinished posts COMPLETE again, so observers can see
                        // it twice.
                        if (downloadedPriority >= assetsPriority) {
                            onComplete()
                        }
                    }

                    override fun onAllAssetsDownloadFinished() {
                        Logger.d(TAG, "onAllAssetsDownloadFinished")
                        onComplete()
                    }

                    override fun onFailure(error: Throwable) {
                        Logger.e(TAG, "onFailure", error)
                        // An error always carries 0 percent together with the throwable.
                        progressLiveData.postValue(
                            ProgressModel(
                                ProgressModel.Status.ERROR,
                                0,
                                error
                            )
                        )
                    }
                })
        } else {
            Logger.d(TAG, "startDownload no need to download, skipping")
            onComplete()
        }
        // This returns right away; the download callbacks post their values afterwards.
        return progressLiveData
    }

    private fun onComplete() {
        progressLiveData.postValue(
            ProgressModel(
                ProgressModel.Status.COMPLETE
            )
        )
    }
}
