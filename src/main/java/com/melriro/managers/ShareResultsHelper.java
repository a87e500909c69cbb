/*
 * Captures a view as a bitmap and writes it as a PNG into an images folder under the app cache,
 * reporting the file or the error through PrepareForShareResultsListener. The AsyncTask splits the
 * work into three steps: capture in onPreExecute, the file write in doInBackground, and the
 * callback in onPostExecute. onPostExecute tells success from failure by whether the result is a
 * Throwable.
 */
package com.melriro.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareResultsHelper {

    private static final String TAG = ShareResultsHelper.class.getSimpleName();
    private static final String SHARE_FOLDER = "images";

    public interface PrepareForShareResultsListener {
        void onResultsImageReadyToShare(File imageFile);
        void onPrepareResultsImageFailed(Throwable t);
    }

    // Async
    public static void getResultsPicture(final Context context, final View viewToCapture, final PrepareForShareResultsListener listener) {
        new AsyncTask<Void,Void,Object>(){
            private Bitmap webviewBitmap;
            private Throwable captureError;

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread, where the view's drawing cache is read.
                // Any error is kept so doInBackground can pass it on.
                try {
                    // Take the screenshot of the view
                    webviewBitmap = captureScreenshotOfView(viewToCapture);
                } catch (Throwable t) {
                    captureError = t;
                }
            }

            @Override
            protected Object doInBackground(Void... voids) {
                if (captureError != null) {
                    return captureError;
                }
                try {
                    // Save the image to cache and return it
                    return saveImageToCache(context, webviewBitmap);
                } catch (Throwable t) {
                    return t;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Throwable) {
                    listener.onPrepareResultsImageFailed((Throwable) result);
                } else {
                    listener.onResultsImageReadyToShare((File) result);
                }
            }
        }.execute();
    }

    private static Bitmap captureScreenshotOfView(View view) {
        view.setDrawingCacheEnabled(true);
        // Copies the cache bitmap before the cache is disabled, because disabling it frees the
        // bitmap the cache returned.
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return b;
    }

    private static File saveImageToCache(final Context context, Bitmap b) throws IOException {
        File imagePath = new File(context.getCacheDir(), SHARE_FOLDER);
        // The mkdirs result is ignored. If the folder is missing, FileOutputStream throws and the
        // error reaches onPrepareResultsImageFailed.
        imagePath.mkdirs();
        File newFile = new File(imagePath, getResultsImageFilename());
        FileOutputStream fos = new FileOutputStream(newFile);
        // PNG is lossless, so the quality argument 95 has no effect.
        b.compress(Bitmap.CompressFormat.PNG, 95, fos);
        fos.close();
        return newFile;
    }

    private static final String getResultsImageFilename() {
        // Uses two-digit day, month, hour and minute. Two captures in the same minute get the same
        // name, and the later one overwrites the earlier file.
        return "result_" + new SimpleDateFormat("ddMM_HHmm").format(new Date()) + ".png";
    }

}
