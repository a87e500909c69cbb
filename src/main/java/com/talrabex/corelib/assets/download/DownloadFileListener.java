/*
 * Callbacks from DownloadFilesAsyncTask: progress percentages, then one success or one failure.
 */
package com.talrabex.corelib.assets.download;

public interface DownloadFileListener {
    void onProgressUpdate(int downloadPercent);
    void onFailure(Throwable exception);
    void onSuccess();
}
