/*
 * Turns one captured YUV frame into a cropped JPEG, optionally writes it to the app cache, and
 * packs it with camera parameters, sensor readings and per-frame extra data into a RequestData for
 * the listener. run is the orchestrator entry point. Inside the builder chain,
 * compressToJpegAndBase64 runs first: it sets bottomCrop, may replace cropArea, and through
 * saveImageToFile sets imageFile. The later builder calls read those fields, so the image step
 * must stay ahead of setBottomCropHeight, setCropOriginPoint and setImageFile. Once the listener
 * has the request, the orchestrator callback is completed so the next task can start.
 */
package com.talrabex.corelib.tilt;

import android.content.Context;
import android.graphics.Rect;

import com.talrabex.commons.utils.FileUtils;
import com.talrabex.corelib.camera.frames.data.GenerateDataForRequest;
import com.talrabex.corelib.camera.frames.data.RequestData;
import com.talrabex.corelib.camera.frames.process.IEditBitmapAction;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;
import com.talrabex.corelib.sensor.SensorManager;
import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;
import com.talrabex.corelib.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

/**
 * Handles the needed computations for a single tilt frame
 */
public class TiltFrameOperationThread implements Orchestrator2.IOrchestratorTask {
    private static final String TAG = TiltFrameOperationThread.class.getSimpleName();
    private ICameraContainer cameraContainer;
    private CameraParameters cameraParameters;
    private byte[] data;
    private int compress;
    private int tiltNum;
    private String version;
    private TiltFrameOperationListener TiltFrameOperationListener;
    private Context context;
    private String cropMode;
    private CropArea cropArea;
    /**
     * Set during compression: the crop origin X in "area" mode, otherwise the camera's bottom crop
     * height; stays 0 if compression throws before that point.
     */
    private int bottomCrop;
    private HashMap<String, Object> extraData;
    private int numberOfImages;
    private String format = null;
    private IEditBitmapAction cropType = null;
    private String captureTime;
    private boolean isTiltUploadVideo;
    private String imageFileName;
    private FileOutputStream outFile;
    private File imageFile;

    public TiltFrameOperationThread(ICameraContainer cameraContainer, CameraParameters cameraParameters,
                                    byte[] data, int compress, int tiltNum, String version, String captureTime, Context context,
                                    TiltFrameOperationListener listener, String cropMode, CropArea cropArea, HashMap<String, Object> extraData,
                                    int numberOfImages, boolean isTiltUploadVideo, String imageFileName) {
        this.cameraContainer = cameraContainer;
        this.cameraParameters = cameraParameters;
        this.data = data;
        this.compress = compress;
        this.tiltNum = tiltNum;
        this.version = version;
        this.captureTime = captureTime;
        this.context = context;
        this.TiltFrameOperationListener = listener;
        this.cropMode = cropMode;
        this.cropArea = cropArea;
        this.extraData = extraData;
        this.numberOfImages = numberOfImages;
        this.isTiltUploadVideo = isTiltUploadVideo;
        this.imageFileName = imageFileName;
    }

    @Override
    public void run(Orchestrator2.IOnOrchestratorTaskComplete callback) {
        // Copies the caller's map so the per-frame keys image_number and version are not written
        // back into the map passed to the constructor.
        HashMap<String, Object> customExtraData = new HashMap<>(extraData);
        customExtraData.put("image_number", this.tiltNum);
        customExtraData.put("version", this.version);
        RequestData requestData = new GenerateDataForRequest()
                .setImageData(compressToJpegAndBase64(data, cameraParameters.getPreviewFormat(), this.cameraParameters.getPictureSize().getWidth(),
                        this.cameraParameters.getPictureSize().getHeight(), compress,
                        this.cameraParameters.getBottomCropHeight(), this.cameraParameters.getRotation()))
                .setCameraParametersData(cameraParameters, cameraContainer, null).setCompress(this.compress)
                .setIsFocus(true).setSensorData(SensorManager.get().getYaw(),
                        SensorManager.get().getPitch(), SensorManager.get().getRoll(), SensorManager.get().getLight())
                .setExtraData(customExtraData).setBottomCropHeight(bottomCrop).setCaptureTime(captureTime).setCropOriginPoint(cropArea).setImageFile(imageFile).build();

        // The listener is called even if compression failed; in that case the image data is null,
        // because compressToJpegAndBase64 returns null on any exception.
        this.TiltFrameOperationListener.onFinish(requestData);
        callback.complete();
    }

    @Override
    public void cancel() {

    }

    @Override
    public String getName() {
        // Unique per frame within a series, e.g. tiltNum 3 gives "Tilt-Operation-3".
        return "Tilt-Operation-" + tiltNum;
    }

    /**
     * Returns the raw JPEG bytes from ImageUtils; no Base64 encoding happens in this method. Any
     * exception, including a null cropMode, is logged and turns into a null return.
     */
    private byte[] compressToJpegAndBase64(byte[] yuvImage, int imageFormat, int width, int height, int compress,
                                           int bottomCropHeight, int rotation) {
        byte[] jpegBytesArray = null;
        try {
            Logger.d(TAG, "compressToJpegAndBase64 - crop time for image - start operation: " + new Date().toString());
            Rect rectangle = null;

            // In "area" mode the given crop is used as is: origin (100,50) with size 300x200 gives
            // Rect(100,50,400,250). Otherwise a square with side equal to the frame height is cut
            // starting at x = bottomCropHeight. For height 720 and bottomCropHeight 200 that is
            // Rect(200,0,920,720), and cropArea is replaced so the request reports the same
            // square.
            if (cropMode.equalsIgnoreCase("area")) {
                rectangle = new Rect(cropArea.origin_X, cropArea.origin_Y,
                        cropArea.origin_X + cropArea.width, cropArea.origin_Y + cropArea.height);
                this.bottomCrop = cropArea.origin_X;
            } else {
                rectangle = new Rect(bottomCropHeight, 0, height + bottomCropHeight, height);
                cropArea = new CropArea(bottomCropHeight, 0, height, height);
                this.bottomCrop = bottomCropHeight;
            }

            // A rotation of 270 is handled by turning the buffer 180 degrees before encoding, with
            // the same width, height and crop rectangle applied to the rotated buffer; any other
            // rotation is encoded unchanged.
            if (rotation == 270) {
                byte[] rotated = ImageUtils.rotateYUV420Degree180(yuvImage, width, height);
                jpegBytesArray = ImageUtils.yuvBytesToJpegBytes(rotated, width, height, rectangle, compress);
            } else {
                jpegBytesArray = ImageUtils.yuvBytesToJpegBytes(yuvImage, width, height, rectangle, compress);
            }

            // Saving happens before returning, so imageFile is already set when run's builder
            // reaches setImageFile. Save errors are caught inside and do not discard the JPEG.
            saveImageToFile(jpegBytesArray);

            return jpegBytesArray;
        } catch (Exception e) {
            Logger.e("TiltOperationHandler", "OperationThread compressToJpegAndBase64 error", new GeneralSdkException("TiltOperationHandler OperationThread compressToJpegAndBase64 error", e));
            return null;
        }
    }

    /**
     * Writes only when video upload is enabled, to <cache>/tilt/<imageFileName>-<tiltNum>.jpg,
     * e.g. "scan-4.jpg". On failure imageFile keeps its previous value, which is null if it was
     * never set.
     */
    private void saveImageToFile(byte[] jpegBytesArray) {
        if (isTiltUploadVideo) {
            try {
                File cacheDir = new File(context.getCacheDir(), "tilt");
                String tiltNumStr = String.format("%d", this.tiltNum);

                imageFile = FileUtils.saveByteArrayToFile(cacheDir, imageFileName + "-" + tiltNumStr + ".jpg", jpegBytesArray);
            } catch (Exception e) {
                Logger.e(TAG, "saveImageToFile error", e);
            }
        }
    }

    public File getImageFile() {
        return imageFile;
    }

    /**
     * Receives exactly one RequestData per frame, from run, before the orchestrator is told the
     * task is complete.
     */
    public interface TiltFrameOperationListener {
        void onFinish(RequestData requestData);
    }
}
