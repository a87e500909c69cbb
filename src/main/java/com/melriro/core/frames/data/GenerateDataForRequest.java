/*
 * Collects the parts of one frame request through chained setters, and build() turns them into a
 * CameraData. Sizes, preview format and rotation come from a CameraParameters object. Focal
 * length, view angles and the maximum picture size are read from the GlassesOnCameraManager
 * singleton. The caller supplies sensor readings, compression, crop, scale-down and extra data.
 * Setters may be called in any order, except that setExtraData replaces any map built earlier with
 * setExtraDataItem or setExtraDataVersion.
 */
package com.melriro.core.frames.data;

import android.content.Context;

import com.melriro.core.camera.CameraParameters;
import com.melriro.core.camera.GlassesOnCameraManager;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.tilt.CropArea;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class GenerateDataForRequest {

    private byte[] image;
    private float focalLength;
    private float horizontalViewAngle;
    private float verticalViewAngle;
    private int previewwidth;
    private int previewheight;
    private int picturewith;
    private int pictureheight;
    private int orientation;
    private float yaw;
    private float averagePitch;
    private float roll;


    private float light = 0;
    /**
     * Stays null until an item is added or a map is supplied, and build() passes null through as
     * is.
     */
    private HashMap<String, Object> extraData = null;

    /**
     * Null unless setCaptureTime or setCaptureTimeNow is called.
     */
    private String captureTime = null;
    private String lenses = "both";
    private int compress;
    private int previewFormat;
    private float originalHorizontalView;
    private int maxFullResWidth;
    private int maxFullResHeight;
    private float maxPictureSizeRatio;
    private float sensorSizeWidth;
    private float sensorSizeHeight;
    private float sensorSizeRatio;
    private float initFocalLength;
    private int bottomCropHeight;
    private boolean isFocus;
    private String base64Image = null;
    private int scaleDownWidthSize;
    private int scaleDownHeightSize;

    private int crop_origin_x;
    private int crop_origin_y;

    private int videoResolutionWidth = 0;
    private int videoResolutionHeight = 0;

    /**
     * getPreviewSize and getPictureSize must be non-null here. Angles and focal length come from
     * GlassesOnCameraManager, not from the parameters object.
     */
    public GenerateDataForRequest setCameraParametersData(CameraParameters cameraParameters) {
        this.previewwidth = cameraParameters.getPreviewSize().getWidth();
        this.previewheight = cameraParameters.getPreviewSize().getHeight();
        this.picturewith = cameraParameters.getPictureSize().getWidth();
        this.pictureheight = cameraParameters.getPictureSize().getHeight();
        this.orientation = cameraParameters.getRotation();
        this.focalLength = GlassesOnCameraManager.getInstance().getFocalLength();
        this.horizontalViewAngle = GlassesOnCameraManager.getInstance().getHorizontalAngle();
        this.verticalViewAngle = GlassesOnCameraManager.getInstance().getVerticalAngle();
        this.previewFormat = cameraParameters.getPreviewFormat();
        // Copies the horizontal angle just read, so both values are the same in the built
        // CameraData.
        this.originalHorizontalView = this.horizontalViewAngle;

        this.maxFullResWidth = GlassesOnCameraManager.getInstance().getMaxPictureSize().getWidth();
        this.maxFullResHeight = GlassesOnCameraManager.getInstance().getMaxPictureSize().getHeight();
        this.maxPictureSizeRatio = cameraParameters.getMaxPictureSizeRatio();
        this.sensorSizeWidth = cameraParameters.getSensorSizeWidth();
        this.sensorSizeHeight = cameraParameters.getSensorSizeHeight();
        this.sensorSizeRatio = cameraParameters.getSensorSizeRatio();
        // Reset to 0 on every call, so the reported initFocalLength is 0 whenever this setter has
        // run.
        this.initFocalLength = 0;

        return this;
    }

    public GenerateDataForRequest setImageData(byte[] image) {
        // Stored by reference; later writes to the caller's array show up in the built CameraData.
        this.image = image;
        return this;
    }

    public GenerateDataForRequest setCaptureTimeNow() {
        // A new formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads. The output follows the yyyy-MM-dd HH:mm:ss.SSS pattern in UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = formatter.format(new Date());
        setCaptureTime(now);
        return this;
    }

    public GenerateDataForRequest setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
        return this;
    }

    public GenerateDataForRequest setExtraDataVersion(Context context) {
        setExtraDataItem("version", Preferences.getInstance(context).getVersion());
        return this;
    }

    public GenerateDataForRequest setExtraDataItem(String key, Object value) {
        // Creates the map lazily, and writing the same key twice keeps the last value.
        if (extraData == null) {
            extraData = new HashMap<>();
        }
        extraData.put(key, value);
        return this;
    }

    @Deprecated
    public GenerateDataForRequest setExtraData(HashMap<String, Object> extraData) {
        // Replaces the whole map by reference. Items added earlier through setExtraDataItem are
        // dropped, and a null argument clears them.
        this.extraData = extraData;
        return this;
    }

    public GenerateDataForRequest setSensorData(float yaw, float average_pitch, float roll, float light) {
        this.yaw = yaw;
        this.averagePitch = average_pitch;
        this.roll = roll;

        // A light of 0 keeps the previous value. For example, passing 12.5 and then 0 leaves 12.5.
        // NaN is stored, because NaN != 0 is true.
        if (light != 0)
            this.light = light;
        return this;
    }

    public GenerateDataForRequest setCompress(int compress) {
        this.compress = compress;
        return this;
    }

    public GenerateDataForRequest setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
        return this;
    }

    public GenerateDataForRequest setBottomCropHeight(int bottomCropHeight) {
        this.bottomCropHeight = bottomCropHeight;
        return this;
    }

    public GenerateDataForRequest setScaleDown(int width, int height) {
        this.scaleDownWidthSize = width;
        this.scaleDownHeightSize = height;
        return this;
    }

    public GenerateDataForRequest setCropOriginPoint(CropArea cropArea) {
        // A null area leaves both origins at their previous values, 0 if never set.
        if (cropArea != null) {
            this.crop_origin_x = cropArea.origin_X;
            this.crop_origin_y = cropArea.origin_Y;
        }
        return this;
    }

    /**
     * lenses, base64Image and the video resolution keep their field defaults ("both", null, 0),
     * since this class has no setters for them. Each call creates a new CameraData sharing the
     * same image array and extraData map.
     */
    public CameraData build() {
        return new CameraData(image, focalLength, horizontalViewAngle,
                verticalViewAngle, previewwidth, previewheight, picturewith, pictureheight, yaw,
                averagePitch, roll, light, orientation,
                lenses, compress, previewFormat, extraData,
                bottomCropHeight, originalHorizontalView, maxFullResWidth, maxFullResHeight,
                maxPictureSizeRatio, sensorSizeWidth, sensorSizeHeight,
                sensorSizeRatio, initFocalLength, isFocus, base64Image,
                captureTime,
                scaleDownWidthSize, scaleDownHeightSize,
                crop_origin_x, crop_origin_y,
                videoResolutionWidth, videoResolutionHeight);
    }
}
