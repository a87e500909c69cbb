/*
 * Collects device-calibration frames for one session. Each CameraData frame is converted from YUV
 * to a bitmap, rotated 90 degrees and written as a PNG on an AsyncTask. The PNG goes into a
 * timestamped folder under the app cache directory. Once the file is written, the frame's image
 * bytes are dropped and the CameraData is stored in a map keyed by position. getCameraDataHashMap
 * later reads each PNG back into its CameraData, so the returned entries carry PNG bytes rather
 * than the original YUV data. The listener given to saveFrame fires only after a write with no
 * IOException; an IOException is logged and no callback follows.
 */
package com.melriro.core.devicecalibration;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.melriro.core.frames.data.CameraData;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.utils.FileUtils;
import com.melriro.core.utils.ImageUtils;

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
    private static final String TAG = DcFramesHolder.class.getSimpleName();

    private static final String DEVICE_CALIBRATION_TESTS_ROOT = "DeviceCalibrationTests";

    /**
     * Keyed by position; saving the same key twice overwrites both the PNG file and the map entry.
     */
    private HashMap<String, CameraData> cameraDataHashMap;

    private File basePath;

    public interface OnFrameSaverFinishListener {
        void onFrameSaved();
    }

    private Context mContext;

    public DcFramesHolder(Context context) {
        // Holding the application context keeps the holder from keeping an Activity alive.
        mContext = context.getApplicationContext();
        // One session folder per holder; every frame from this holder is written there.
        basePath = initSessionPicsDir(mContext);
        cameraDataHashMap = new HashMap<>();
    }

    /**
     * Static, so it holds no reference to the holder and gets everything it needs through its
     * constructor.
     */
    private static class SaveFileTask extends AsyncTask<Void, Void, Void> {

        File mBasePath;
        CameraData mCameraData;
        String mPositionKey;
        OnFrameSaverFinishListener mOnFrameSaverFinishListener;

        SaveFileTask(File basePath, CameraData cameraData, String positionKey, OnFrameSaverFinishListener onFrameSaverFinishListener) {
            this.mBasePath = basePath;
            this.mCameraData = cameraData;
            this.mPositionKey = positionKey;
            this.mOnFrameSaverFinishListener = onFrameSaverFinishListener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // YUV decoding, rotation and PNG encoding all run on the task's background thread.
            saveBitmapToFile(new File(mBasePath, getFrameFileName(mPositionKey)), getBitmapToSave(mCameraData), mPositionKey, mOnFrameSaverFinishListener);
            return null;
        }
    }

    /**
     * i is used only as a 1-based number in the log; positionKey names both the file and the map
     * key.
     */
    public void saveFrame(final CameraData cameraData, final int i, final String positionKey, final OnFrameSaverFinishListener onFrameSaverFinishListener) {
        Logger.d(TAG, "saveFrame " + (i + 1) + " start");

        SaveFileTask saveFileTask = new SaveFileTask(basePath, cameraData, positionKey, new OnFrameSaverFinishListener() {
            @Override
            public void onFrameSaved() {
                // Runs on the background thread after the PNG is written, so the map is filled off
                // the caller's thread. The image bytes are released only after they have been
                // encoded.
                saveCameraData(positionKey, cameraData);
                if (onFrameSaverFinishListener != null) {
                    onFrameSaverFinishListener.onFrameSaved();
                }
            }
        });

        // execute uses AsyncTask's default serial executor, so saves run one at a time in call
        // order.
        saveFileTask.execute();
    }


    public HashMap<String, CameraData> getCameraDataHashMap() {
        // Returns null if the session folder is not a directory, which DcRequestHandler reports as
        // an upload failure.
        if (basePath != null && !basePath.isDirectory()) {
            Logger.e(TAG, "frames folder is invalid, aborting");
            return null;
        }
        for (Map.Entry<String, CameraData> pairs : cameraDataHashMap.entrySet()) {

            File file = new File(basePath, getFrameFileName(pairs.getKey()));
            byte[] byteArray = FileUtils.fileToByteArray(file);
            if (byteArray != null) {
                // Replaces the data in place, so the map returned holds PNG bytes. An entry whose
                // file cannot be read keeps the null set in saveCameraData.
                pairs.getValue().image_data = byteArray;
            } else {
                Logger.e(TAG, "File " + file.getAbsolutePath() + " returned null byte array!");
            }

        }

        return cameraDataHashMap;
    }

    private static void saveBitmapToFile(File file, Bitmap bitmap, String positionKey, OnFrameSaverFinishListener onFrameSaverFinishListener) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and Android ignores the quality argument for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
            Logger.d(TAG, "frame for position " + positionKey + " successfully saved to " + file.getAbsolutePath());
            onFrameSaverFinishListener.onFrameSaved();
        } catch (IOException e) {
            Logger.e(TAG, "saveFrame error", e);

        }
    }

    private static Bitmap getBitmapToSave(CameraData cameraData) {
        // Decodes the YUV bytes at the frame's size into the crop rectangle given by
        // ImageUtils.getCropRectForLandscape.
        Bitmap bitmapRotate = ImageUtils.yuvBytesToBitmap(cameraData.image_data, cameraData.pictureWidth, cameraData.pictureHeight,
                100, ImageUtils.getCropRectForLandscape(cameraData.pictureWidth, cameraData.pictureHeight, false));

        //rotate for portrait
        bitmapRotate = ImageUtils.rotateBitmap(bitmapRotate, 90);

        return bitmapRotate;

    }

    private void saveCameraData(String positionKey, CameraData cameraData) {
        cameraData.image_data = null;
        cameraDataHashMap.put(positionKey, cameraData);
    }

    /**
     * Uses the app cache directory, which the system may clear. The path is returned even if
     * creation fails; getCameraDataHashMap checks that it is a directory before reading.
     */
    private File initSessionPicsDir(Context context) {
        File externalFilesDir = context.getCacheDir();
        File dcFramesBaseFolder = new File(externalFilesDir, DEVICE_CALIBRATION_TESTS_ROOT);
        File sessionPicsDir = new File(dcFramesBaseFolder, getSessionFolderName());

        if (!sessionPicsDir.mkdirs() || !sessionPicsDir.exists()) {
            Logger.e(TAG, "Failed to create directory for calibration images!");
        }

        return sessionPicsDir;
    }

    private String getSessionFolderName() {
        Date currentTime = Calendar.getInstance().getTime();
        // The name has second resolution and no year, so two holders created in the same second
        // share one folder.
        DateFormat df = new SimpleDateFormat("dd.MM-HH.mm.ss");
        return df.format(currentTime);
    }

    private static String getFrameFileName(String positionKey) {
        // The position key is used unchanged as the file name.
        return positionKey + ".png";
    }
}
