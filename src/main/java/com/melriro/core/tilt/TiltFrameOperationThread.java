/*
 * Turns one raw preview frame into a CameraData record, as a task run by Orchestrator2. run copies
 * the shared extra data and adds the image number and version. It then crops and JPEG-encodes the
 * frame through compressToJpegAndBase64 and attaches the camera parameters, sensor readings,
 * capture time and crop origin. Finally it calls the listener's onFinish and then signals
 * completion to the orchestrator. The encoding step also sets bottomCrop and, outside area mode,
 * replaces cropArea, and later builder calls read both.
 */
package com.melriro.core.tilt;

import android.content.Context;
import android.graphics.Rect;

import com.melriro.core.Orchestrator2;
import com.melriro.core.camera.CameraParameters;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.frames.data.GenerateDataForRequest;
import com.melriro.core.frames.process.IEditBitmapAction;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyGeneralException;
import com.melriro.core.sensor.SensorManager;
import com.melriro.core.utils.FileUtils;
import com.melriro.core.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

public class TiltFrameOperationThread implements Orchestrator2.IOrchestratorTask {
    private static final String TAG = TiltFrameOperationThread.class.getSimpleName();
    private FileOutputStream outFile;
    private CameraParameters cameraParameters;
    private byte[] data;
    private String format = null;
    private IEditBitmapAction cropType = null;

    private String cropMode = null;
    /**
     * Set only by compressToJpegAndBase64. It stays 0 if that method throws before setting it.
     */
    private int bottomCrop;
    private int compress;
    /**
     * Image number assigned by TiltBulkHandler. It is used in the extra data, the task name and
     * the cache file name.
     */
    private int tiltNum;
    private String version;
    private String captureTime;
    private Context context;
    private TiltFrameOperationListener TiltFrameOperationListener;
    private CropArea cropArea;
    private HashMap<String, Object> extraData;
    private int numberOfImages;
    private boolean isTiltUploadVideo;

    public TiltFrameOperationThread(CameraParameters cameraParameters, byte[] data, int compress,
                                    int tiltNum, String version, String captureTime, Context context
            , TiltFrameOperationListener tiltFrameOperationListener, String cropMode, CropArea cropArea,
                                    HashMap<String, Object> extraData, int numberOfImages, boolean isTiltUploadVideo) {
        this.cameraParameters = cameraParameters;
        this.data = data;
        this.compress = compress;
        this.tiltNum = tiltNum;
        this.version = version;
        this.captureTime = captureTime;
        this.context = context;
        this.TiltFrameOperationListener = tiltFrameOperationListener;
        this.cropMode = cropMode;
        this.cropArea = cropArea;
        this.extraData = extraData;
        this.numberOfImages = numberOfImages;
        this.isTiltUploadVideo = isTiltUploadVideo;
    }

    @Override
    public void run(Orchestrator2.IOnOrchestratorTaskComplete onTaskComplete) {

        // The copy keeps per-frame keys out of the map shared by every task of the run.
        HashMap<String, Object> extraDataTemp = new HashMap<>(extraData);
        extraDataTemp.put("image_number", tiltNum);
        extraDataTemp.put("version", version);
        // Java evaluates the chain left to right, so compressToJpegAndBase64 runs before
        // bottomCrop and cropArea are read further down. setImageData receives null if encoding
        // failed. Sensor values are read when the task runs, not when the frame was captured.
        CameraData cameraData = new GenerateDataForRequest()
                .setImageData(compressToJpegAndBase64(data, cameraParameters.getPreviewFormat(), cameraParameters.getPictureSize().getWidth(),
                        cameraParameters.getPictureSize().getHeight(), compress,
                        cameraParameters.getBottomCropHeight(), cameraParameters.getRotation()))
                .setCameraParametersData(cameraParameters)
                .setCompress(compress)
                .setIsFocus(true)
                .setSensorData(SensorManager.get().getYaw(), SensorManager.get().getPitch(), SensorManager.get().getRoll(), SensorManager.get().getLight())
                .setExtraData(extraDataTemp)
                .setBottomCropHeight(bottomCrop)
                .setCaptureTime(captureTime)
                .setCropOriginPoint(this.cropArea)
                .build();

        // The listener runs before complete, so TiltBulkHandler has already counted this frame
        // when the orchestrator learns that the task is done.
        TiltFrameOperationListener.onFinish(cameraData);
        onTaskComplete.complete();
    }

    /**
     * Does nothing, so a queued task cannot be stopped through this call.
     */
    @Override
    public void cancel() {

    }

    @Override
    public String getName() {
        return "Tilt-Operation-" + tiltNum;
    }

    /**
     * Returns the JPEG bytes from yuvBytesToJpegBytes, or null after any exception. Side effects:
     * bottomCrop, and cropArea outside area mode.
     */
    private byte[] compressToJpegAndBase64(byte[] previewFrame, int previewFormat, int previewWidth, int previewHeight, int quality, int bottomCropHeight, int rotation) {
        try {
            Logger.d(TAG, "compressToJpegAndBase64 - crop time for image - start operation: " + new Date().toString());
            Rect cropRect;
            // A null cropMode throws here; the exception is caught and the method returns null.
            if (cropMode.equals("area")) {
                // For example, origin (100, 50) with size 400x300 gives Rect(100, 50, 500, 350),
                // and bottomCrop takes origin_X, 100.
                cropRect = new Rect(cropArea.origin_X, cropArea.origin_Y, cropArea.origin_X + cropArea.width, cropArea.origin_Y + cropArea.height);
                bottomCrop = cropArea.origin_X;
            } else {
                // square crop of the preview height, shifted by the bottom crop
                cropRect = new Rect(bottomCropHeight, 0, previewHeight + bottomCropHeight, previewHeight);
                // For example, previewHeight 720 and bottomCropHeight 40 give Rect(40, 0, 760,
                // 720). Only this task's cropArea field is replaced.
                cropArea = new CropArea(bottomCropHeight, 0, previewHeight, previewHeight);
                bottomCrop = bottomCropHeight;

            }

            // With rotation 270, the whole frame is turned 180 degrees before cropping, so the
            // crop rect applies to the rotated frame.
            if (rotation == 270) {
                previewFrame = ImageUtils.rotateYUV420Degree180(previewFrame, previewWidth, previewHeight);
            }
            byte[] bytes = ImageUtils.yuvBytesToJpegBytes(previewFrame, previewWidth, previewHeight, cropRect, quality);
            saveImageToFile(bytes);
            return bytes;

        } catch (
                Exception e) {

            Logger.e("TiltOperationHandler", "OperationThread compressToJpegAndBase64 error", new LogglyGeneralException("TiltOperationHandler OperationThread compressToJpegAndBase64 error", e));
        }
        return null;


    }

    /**
     * Writes a file only for video uploads, as tilt/tilt-N.jpg in the cache directory (for example
     * tilt-7.jpg). Errors are logged and do not stop the task.
     */
    private void saveImageToFile(byte[] imageBytes) {
        if (isTiltUploadVideo) {

            File file = new File(context.getCacheDir(), "tilt");

            String fileName = "tilt-" + String.format("%d", tiltNum) + ".jpg";

            try {
                FileUtils.saveImageToFile(file, fileName, imageBytes);
            } catch (Exception e) {
                Logger.e(TAG, "saveImageToFile error", e);
            }
        }
    }

    /**
     * Called once per task, from run, on whichever thread runs the task.
     */
    public interface TiltFrameOperationListener {
        void onFinish(CameraData cameraData);
    }

}
