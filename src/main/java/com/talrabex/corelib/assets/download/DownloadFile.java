/*
 * Pairs a source URL with the local path that DownloadFilesAsyncTask writes the content to.
 */
package com.talrabex.corelib.assets.download;

public class DownloadFile {
    private String downloadUrl;
    private String downloadPath;

    public DownloadFile(String downloadUrl, String downloadPath) {
        this.downloadUrl = downloadUrl;
        this.downloadPath = downloadPath;
    }

    public String getDownloadUrl () {
        return downloadUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }
}
