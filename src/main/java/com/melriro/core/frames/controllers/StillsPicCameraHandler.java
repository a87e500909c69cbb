/*
 * Turns each camera frame into an upload. It builds CameraData with a centred square crop, sensor
 * readings and the shared extra data. Then, on a new thread, it crops and rotates the image,
 * re-encodes it as JPEG and hands a one-item list to TiltFrameUploadService.
 */
package com.melriro.core.frames.controllers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.melriro.core.camera.CameraParameters;
import com.melriro.core.camera.output.IFrameListener;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.frames.data.GenerateDataForRequest;
import com.melriro.core.frames.process.IEditBitmapAction;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.sensor.SensorManager;
import com.melriro.core.tilt.CropArea;
import com.melriro.core.tilt.upload.TiltFrameUploadService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class StillsPicCameraHandler implements ICameraHandler {
    private final Activity activity;
    private final IEditBitmapAction cropType;
    private final int compress;
    private final String url_request;
    /**
     * Map supplied by the caller and written to on each frame (image_number, version), so the
     * caller's map changes too.
     */
    private final HashMap<String, Object> extraData;
    private byte[] image;

    public StillsPicCameraHandler(Activity activity, IEditBitmapAction cropType, int compress, String url_request, HashMap<String, Object> extraData) {
        this.activity = activity;
        this.cropType = cropType;
        this.compress = compress;
        this.url_request = url_request;
        this.extraData = extraData;
    }

    private IFrameListener frameListener = new IFrameListener() {
        @Override
        public void onCameraDataRead(final byte[] data, CameraParameters cameraParameters) {
            Logger.i("StillsPicCameraHandler", "SendFrameQueue.getInstance().runIfPossible");
            int pictureWidth = cameraParameters.getPictureSize().getWidth();
            int pictureHeight = cameraParameters.getPictureSize().getHeight();
            // Offset that centres a square of side pictureHeight in a landscape frame: 1920x1080
            // gives (1920-1080)/2 = 420, so the square spans x 420 to 1500.
            int bottomCropHeight = (pictureWidth - pictureHeight) / 2;
            new Rect(bottomCropHeight, 0, pictureHeight + bottomCropHeight, pictureHeight);
            // Centered square crop of the picture
            CropArea cropArea = new CropArea(bottomCropHeight,
                    0,
                    pictureHeight,
                    pictureHeight);
            // image_number is always 0 because each frame is sent as its own single-item upload.
            extraData.put("image_number", 0);

            extraData.put("version", Preferences.getInstance(activity.getApplicationContext()).getVersion());
            final CameraData cameraData = new GenerateDataForRequest()
                    .setImageData(data)
                    .setCameraParametersData(cameraParameters)
                    .setCompress(compress)
                    .setBottomCropHeight(bottomCropHeight)
                    .setIsFocus(true)
                    .setSensorData(SensorManager.get().getYaw(), SensorManager.get().getPitch(), SensorManager.get().getRoll(), SensorManager.get().getLight())
                    .setCropOriginPoint(cropArea)
                    .setCaptureTimeNow()
                    .setExtraData(extraData)
                    .build();
            // The upload runs only after the background crop succeeds, and the callback runs on
            // that worker thread.
            cropAndRotateImage(cameraData, new Runnable() {
                @Override
                public void run() {
                    ArrayList<CameraData> listCameraData = new ArrayList<>();
                    listCameraData.add(cameraData);
                    new TiltFrameUploadService().
                            run(activity, listCameraData, 0, 1, url_request,
                                    activity,
                                    1);
                }
            });
        }
    };

    /**
     * Starts a new thread per call. The crop strategy returns the edited bitmap and its new
     * rotation, the preview size is taken from the bitmap, and the JPEG replaces image_data before
     * the bitmap is recycled.
     */
    private void cropAndRotateImage(final CameraData cameraData, final Runnable afterImageCrop) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = cropType.editDataImage(cameraData.image_data, cameraData, cameraData.displayOrientation);
                    cameraData.displayOrientation = cropType.getNewRotation();
                    cameraData.previewWidth = bitmap.getWidth();
                    cameraData.previewHeight = bitmap.getHeight();
                    // The bbox covers the whole picture, from corner 0,0 to pictureWidth,
                    // pictureHeight, e.g. 0,0,1920,1080.
                    cameraData.extraData.put("bbox_1", "0");
                    cameraData.extraData.put("bbox_2", "0");
                    cameraData.extraData.put("bbox_3", cameraData.pictureWidth);
                    cameraData.extraData.put("bbox_4", cameraData.pictureHeight);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, cameraData.compress, out);
                    cameraData.image_data = out.toByteArray();
                    // Recycled only after compress, since by then the JPEG bytes are already in
                    // out.
                    bitmap.recycle();
                    afterImageCrop.run();
                } catch (OutOfMemoryError e) {
                    Logger.e("StillsPicCameraHandler", "Out of memory" +
                            "picture size" + cameraData.pictureWidth + " " + cameraData.pictureHeight + " scaleSize: " + 1, e);
                    System.gc();
                }
            }
        }).start();
    }

    @Override
    public IFrameListener getFrameListener() {
        return frameListener;
    }

    @Override
    public Runnable onInstructionFinish() {
        // No action is offered when instructions finish; callers must handle a null runnable.
        return null;
    }

    @Override
    public void reset() {
    }
}
