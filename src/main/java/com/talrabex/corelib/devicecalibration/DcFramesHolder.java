/*
 * Saves device calibration camera frames as PNG files in a per-session cache folder and keeps
 * their metadata in memory, keyed by position. saveFrame converts and writes a frame on a
 * background AsyncTask. After a successful write, the RequestData is stored in the map with its
 * image bytes emptied, and the caller's listener runs. getCameraDataHashMap later reads each PNG
 * back from disk into its RequestData, so it gives complete data only after the saves it depends
 * on have reported back.
 */
package com.talrabex.corelib.devicecalibration;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.talrabex.commons.utils.FileUtils;
import com.talrabex.corelib.camera.frames.data.RequestData;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DcFramesHolder {
    private static final String TAG = "DcFramesHolder";
    private static final String DEVICE_CALIBRATION_TESTS_ROOT = "DeviceCalibrationTests";

    private File basePath;
    private Context mContext;
    /**
     * Maps position key to frame metadata; the image bytes held here stay empty until
     * getCameraDataHashMap refills them from the PNG.
     */
    private HashMap<String, RequestData> cameraDataHashMap;

    public DcFramesHolder(Context context) {
        this.mContext = context.getApplicationContext();
        this.basePath = initSessionPicsDir(mContext);
        cameraDataHashMap = new HashMap<>();
    }

    public void saveFrame(final RequestData requestData, final int currentPosition, final String positionKey, final OnFrameSaverFinishListener onFrameSaverFinishListener) {
        Logger.d(TAG, "saveFrame " + (currentPosition + 1) + " start");
        // The wrapper runs on the background thread after the file is written, so saveCameraData
        // updates the map off the main thread. A duplicate position key replaces the earlier
        // entry.
        new SaveFileTask(basePath, requestData, positionKey, new OnFrameSaverFinishListener() {
            @Override
            public void onFrameSaved() {
                saveCameraData(positionKey, requestData);
                if (onFrameSaverFinishListener != null) {
                    onFrameSaverFinishListener.onFrameSaved();
                }
            }
        }).execute();
    }

    public interface OnFrameSaverFinishListener {
        void onFrameSaved();
    }

    private static class SaveFileTask extends AsyncTask<Void, Void, Void> {

        File mBasePath;
        RequestData mRequestData;
        String mPositionKey;
        DcFramesHolder.OnFrameSaverFinishListener mOnFrameSaverFinishListener;

        SaveFileTask(File basePath, RequestData requestData, String positionKey, DcFramesHolder.OnFrameSaverFinishListener onFrameSaverFinishListener) {
            this.mBasePath = basePath;
            this.mRequestData = requestData;
            this.mPositionKey = positionKey;
            this.mOnFrameSaverFinishListener = onFrameSaverFinishListener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            saveBitmapToFile(
                    new File(mBasePath, getFrameFileName(mPositionKey)),
                    getBitmapToSave(mRequestData),
                    mPositionKey,
                    mOnFrameSaverFinishListener);
            return null;
        }
    }

    private static void saveBitmapToFile(File into, Bitmap bitmap, String positionKey, DcFramesHolder.OnFrameSaverFinishListener onFrameSaverFinishListener) {
        // The listener runs only after compress returns without an IOException. On failure the
        // error is logged and the caller's callback never fires for that frame.
        try (FileOutputStream fos = new FileOutputStream(into)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 95, fos);
            Logger.d(TAG, "frame for position " + positionKey + " successfully saved to " + into.getAbsolutePath());
            onFrameSaverFinishListener.onFrameSaved();
        } catch (IOException ioe) {
            Logger.e(TAG, "saveFrame error", ioe);
        }
    }

    public HashMap<String, RequestData> getCameraDataHashMap() {
        // A null basePath skips this check. A path that is not a directory, for example one that
        // was never created, makes the method return null.
        if (basePath != null && !basePath.isDirectory()) {
            Logger.e(TAG, "frames folder is invalid, aborting");
            return null;
        }

        byte[] byteArray;
        // Each entry's file name comes from its key; for example, key p1 maps to p1.png in the
        // session folder. A read failure leaves that entry with the empty array set in
        // saveCameraData.
        for (Map.Entry<String, RequestData> entry : cameraDataHashMap.entrySet()) {
            File file = new File(basePath, getFrameFileName(entry.getKey()));
            try {
                byteArray = FileUtils.fileToByteArray(file);
            } catch (IOException e) {
                e.printStackTrace();
                byteArray = null;
            }

            if (byteArray != null) {
                entry.getValue().setImageData(byteArray);
            } else {
                Logger.e(TAG, "File " + file.getAbsolutePath() + " returned null byte array!");
            }
        }

        return cameraDataHashMap;
    }

    private static Bitmap getBitmapToSave(RequestData cameraData) {
        Bitmap rotatedBitmap;

        byte[] picData = cameraData.getImageData();
        // Treats the stored bytes as a YUV frame of the recorded picture size, crops it with the
        // landscape crop rect, and rotates the result by 90 degrees before it is written.
        Bitmap bmp = ImageUtils.yuvBytesToBitmap(picData,
                cameraData.getPictureWidth(),
                cameraData.getPictureHeight(),
                100,
                ImageUtils.getCropRectForLandscape(cameraData.getPictureWidth(), cameraData.getPictureHeight(), false));
        rotatedBitmap = ImageUtils.rotateBitmap(bmp, 90);

        return rotatedBitmap;
    }

    private void saveCameraData(String positionKey, RequestData cameraData) {
        // Emptying the bytes keeps the raw frame out of the map, so the PNG on disk becomes the
        // only copy of the image.
        cameraData.setImageData(new byte[0]);
        cameraDataHashMap.put(positionKey, cameraData);
    }

    private File initSessionPicsDir(Context context) {
        File basePath = new File(new File(context.getCacheDir(), DEVICE_CALIBRATION_TESTS_ROOT), getSessionFolderName());

        // mkdirs returns false when the folder already exists, so that case is logged as a failure
        // too. The path is returned either way, and later writes go to it.
        if (!(basePath.mkdirs() && basePath.exists())) {
            Logger.e(TAG, "Failed to create directory for calibration images!");
        }

        return basePath;
    }

    private String getSessionFolderName() {
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        // The name has day, month, hour, minute and second resolution, so holders created within
        // the same second share one folder.
        DateFormat date = new SimpleDateFormat("dd.MM-HH.mm.ss");
        return date.format(currentLocalTime);
    }

    private static String getFrameFileName(String positionKey) {
        return positionKey + ".png";
    }
}
