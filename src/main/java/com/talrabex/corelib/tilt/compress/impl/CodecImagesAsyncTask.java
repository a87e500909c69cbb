/*
 * Runs the encoding on AsyncTask's background thread and reports the outcome on the main thread.
 * doInBackground builds file URIs for one series' frames, named tilt-<n>.jpg, passes them to
 * TimeLapseEncoder and returns any Exception it throws. onPostExecute then calls onSuccess or
 * onFailure on the listener. The task keeps no state beyond its constructor arguments.
 */
package com.talrabex.corelib.tilt.compress.impl;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;

import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes one series of cached JPEG frames into an MP4 off the main thread. A null result means
 * success; a failed encoding gives its exception.
 */
public class CodecImagesAsyncTask extends AsyncTask<Void, Integer, Throwable> {

    private static final String TAG = CodecImagesAsyncTask.class.getSimpleName();

    private CodecImagesListener mListener;
    private File dest;
    private File srcFolder;
    private int tiltIndex;
    private int tiltFramesCount;
    private ContentResolver contentResolver;

    public CodecImagesAsyncTask(CodecImagesListener listener, File dest, File srcFolder, int tiltIndex, int tiltFramesCount, ContentResolver contentResolver) {
        mListener = listener;
        this.dest = dest;
        this.srcFolder = srcFolder;
        this.tiltIndex = tiltIndex;
        this.tiltFramesCount = tiltFramesCount;
        this.contentResolver = contentResolver;
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        List<Uri> selectedUris = new ArrayList<Uri>();

        // Series occupy consecutive frame numbers; for example, tiltIndex 2 with 10 frames per
        // series selects tilt-20.jpg through tilt-29.jpg.
        int startingImageIndex = tiltIndex * tiltFramesCount;
        int endingImageIndex = startingImageIndex + tiltFramesCount;
        for (int j = startingImageIndex; j < endingImageIndex; j++) {
            Logger.v(TAG, "adding tilt-" + j + ".jpg");
            // URIs are built without checking that the files exist.
            Uri uri = Uri.fromFile(new File(srcFolder, "tilt-" + j + ".jpg"));
            selectedUris.add(uri);
        }

        // When tiltFramesCount is zero or more, the loop adds exactly that many URIs. A mismatch
        // is only logged, and encoding still proceeds.
        if (selectedUris.size() != tiltFramesCount) {
            String errorMessage = "tilt compression to video unexpected number of frames (expected " + tiltFramesCount + ", got " + selectedUris.size() + ")";
            Logger.e(TAG, errorMessage, new GeneralSdkException(errorMessage));
        }

        String path = dest.getAbsolutePath();
        TimeLapseEncoder timeLapseEncoder = new TimeLapseEncoder();
        try {
            timeLapseEncoder.encode(path, selectedUris, contentResolver);
        } catch (Exception e) {
            // Only Exceptions are caught and returned; an Error thrown by the encoder is not
            // turned into a result.
            return e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Throwable throwable) {
        // This runs on the main thread, so both listener callbacks are invoked there.
        if (throwable == null) {
            Logger.d(TAG, "onPostExecute success");
            mListener.onSuccess();
        } else {
            Logger.e(TAG, "onPostExecute failure", throwable);
            mListener.onFailure(throwable);
        }
    }
}
