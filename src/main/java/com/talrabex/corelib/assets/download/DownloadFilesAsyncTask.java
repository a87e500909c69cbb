/*
 * Downloads URLs to local paths one after another on an AsyncTask background thread and reports
 * progress and the outcome to a listener. doInBackground stops at the first file that throws and
 * returns that throwable. onPostExecute then passes it to onFailure, or calls onSuccess when the
 * result is null.
 */
package com.talrabex.corelib.assets.download;

import android.os.AsyncTask;

import com.talrabex.corelib.sdk.logs.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFilesAsyncTask extends AsyncTask<Void, Integer, Throwable> {
    private static final String TAG = DownloadFilesAsyncTask.class.getSimpleName();

    private DownloadFile[] mFiles;
    private DownloadFileListener mListener;

    public DownloadFilesAsyncTask(DownloadFileListener listener, DownloadFile... files) {
        mListener = listener;
        mFiles = files;
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        for (int i = 0; i < mFiles.length; i++) {

            // Progress is published before each file starts, so with four files the listener sees
            // 0, 25, 50 and 75. 100 is never sent, and onSuccess marks the end. An empty list
            // publishes nothing and goes straight to onSuccess.
            publishProgress(getProgressByFileIndex(i));

            DownloadFile file = mFiles[i];

            try {
                Logger.d(TAG, "downloadFile file start [" + file.getDownloadPath() + "]");

                downloadFile(file.getDownloadUrl(), file.getDownloadPath());

                Logger.d(TAG, "downloadFile file finish");

            } catch (Throwable e) {
                Logger.e(TAG, "doInBackground downloadFile error", e);

                // The remaining files are skipped; files already written stay on disk.
                return e;
            }
        }

        return null;
    }

    private int getProgressByFileIndex(int currentFileIndex) {
        // Integer division rounds down, e.g. index 1 of 3 files gives 33.
        return currentFileIndex * 100 / mFiles.length;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        int completed = progress[0];

        Logger.v(TAG, "onProgressUpdate progress " + completed);

        // AsyncTask delivers this on the main thread.
        mListener.onProgressUpdate(completed);
    }

    @Override
    protected void onPostExecute(Throwable result) {
        if (result == null) {
            Logger.d(TAG, "onPostExecute success");

            mListener.onSuccess();
        } else {
            Logger.e(TAG, "onPostExecute failure", result);

            mListener.onFailure(result);
        }
    }

    /**
     * Creates missing parent folders, then copies the response body to the path in 1 KB chunks,
     * replacing any existing file.
     */
    private void downloadFile(String downloadUrl, String downloadPath) throws IOException {
        URL url = new URL(downloadUrl);

        URLConnection connection = url.openConnection();
        connection.connect();

        connection.getContentLength();

        new File(downloadPath).getParentFile().mkdirs();

        InputStream input = new BufferedInputStream(url.openStream(), 8192);
        try {
            OutputStream output = new FileOutputStream(downloadPath);
            try {
                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }
}
