/*
 * Holds one captured frame and its camera, sensor, crop and device metadata as a record of public
 * fields, filled by a single positional constructor. GenerateDataForRequest.build() creates it.
 * toJson() turns most numbers into a JSON object of string values. Focal length and the focus flag
 * are routed through the automation configuration from PerFlavorManager before being reported.
 */
package com.melriro.core.frames.data;

import android.hardware.Camera;
import android.os.Build;

import com.talrabex.corelib.perflavor.PerFlavorManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraData {

    /**
     * Excluded from Java serialization and from serializers that honour transient. toJson leaves
     * the bytes out as well.
     */
    public transient byte[] image_data = new byte[0];
    public float focalLength;
    public float horizontalViewAngle;
    public float verticalViewAngle;
    public int previewWidth;
    public int previewHeight;
    public int pictureWidth;
    public int pictureHeight;
    public float yaw;
    public float averagePitch;
    public float roll;
    /**
     * May hold NaN; toJson reports that case as the number 0.
     */
    public float light = 0;
    public int displayOrientation;
    public String lenses = "both";
    public int compress;
    public int previewFormat;
    /**
     * Stored by reference. toJson reads only its "version" and "image_number" entries; other keys
     * are not part of the metadata JSON.
     */
    public HashMap<String, Object> extraData;
    /**
     * The constructor never assigns cameraParameters, test_id or station, so they stay null unless
     * set directly on the instance.
     */
    public Camera.Parameters cameraParameters;
    public float originalHorizontalView;
    public int maxFullResWidth;
    public int maxFullResHeight;
    public float maxPictureSizeRatio;
    public float sensorSizeWidth;
    public float sensorSizeHeight;
    public float sensorSizeRatio;
    public float initFocalLength;
    public int bottomCropHeight;
    public boolean isFocusOnMarkers;
    /**
     * The constructor overwrites this default, and GenerateDataForRequest passes null. This field
     * is not included in toJson.
     */
    public String base64Image = "";

    public String test_id;
    public String capture_time;
    public String station;

    //cropped scale down
    public int scaleDownWidth;
    public int scaleDownHeight;
    public int crop_origin_x;
    public int crop_origin_y;

    public int videoResolutionWidth;
    public int videoResolutionHeight;


    /**
     * Arguments are positional and must match the order used in GenerateDataForRequest.build().
     * Many neighbouring parameters share a type, so swapped arguments compile without error. The
     * image_data default is replaced even when data is null.
     */
    public CameraData(byte[] data, float focalLength, float horizontal_view_angle, float vertical_view_angle,
                      int previewWidth, int previewHeight, int pictureWidth, int pictureHeight,
                      float yaw, float average_pitch, float roll, float light, int displayOrientation,
                      String lenses, int compress, int previewFormat, HashMap<String, Object> extraData,
                      int bottomCropHeight, float originalHorizontalView, int maxFullResWidth, int
                              maxFullResHeight, float maxPictureSizeRatio,
                      float sensorSizeWidth, float sensorSizeHeight, float sensorSizeRatio,
                      float initFocalLength, boolean isFocusOnMarkers,
                      String base64Image, String capture_time,
                      int scaleDownWidth, int scaleDownHeight, int crop_origin_x, int crop_origin_y,
                      int videoResolutionWidth, int videoResolutionHeight) {
        this.image_data = data;
        this.focalLength = focalLength;
        this.horizontalViewAngle = horizontal_view_angle;
        this.verticalViewAngle = vertical_view_angle;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.pictureWidth = pictureWidth;
        this.pictureHeight = pictureHeight;
        this.yaw = yaw;
        this.averagePitch = average_pitch;
        this.roll = roll;
        this.light = light;
        this.displayOrientation = displayOrientation;
        this.lenses = lenses;
        this.compress = compress;
        this.previewFormat = previewFormat;
        this.extraData = extraData;
        this.originalHorizontalView = originalHorizontalView;
        this.maxFullResWidth = maxFullResWidth;
        this.maxFullResHeight = maxFullResHeight;
        this.maxPictureSizeRatio = maxPictureSizeRatio;
        this.sensorSizeWidth = sensorSizeWidth;
        this.sensorSizeHeight = sensorSizeHeight;
        this.sensorSizeRatio = sensorSizeRatio;
        this.initFocalLength = initFocalLength;
        this.bottomCropHeight = bottomCropHeight;
        this.isFocusOnMarkers = isFocusOnMarkers;
        this.base64Image = base64Image;
        this.capture_time = capture_time;
        this.scaleDownWidth = scaleDownWidth;
        this.scaleDownHeight = scaleDownHeight;
        this.crop_origin_x = crop_origin_x;
        this.crop_origin_y = crop_origin_y;
        this.videoResolutionWidth = videoResolutionWidth;
        this.videoResolutionHeight = videoResolutionHeight;
    }

    /**
     * Builds the upload metadata. Almost every value is stored as a string via String.valueOf, for
     * example previewWidth 1280 becomes "1280". Scale-down size, video resolution, the base64
     * image and the image bytes are not included.
     */
    public String toJson() {
        JSONObject metadata = new JSONObject();
        try {
            // Reports the focal length chosen by the automation configuration, which may differ
            // from the stored focalLength field.
            metadata.put("efl", String.valueOf(getFocalLengthToUse()));
            metadata.put("hor_fov", String.valueOf(this.horizontalViewAngle));
            metadata.put("ver_fov", String.valueOf(this.verticalViewAngle));
            metadata.put("reduced_resolution_x", String.valueOf(this.previewWidth));
            metadata.put("reduced_resolution_y", String.valueOf(this.previewHeight));
            metadata.put("full_resolution_x", String.valueOf(this.pictureWidth));
            metadata.put("full_resolution_y", String.valueOf(this.pictureHeight));
            metadata.put("yaw", String.valueOf(this.yaw));
            metadata.put("pitch", String.valueOf(this.averagePitch));
            metadata.put("roll", String.valueOf(this.roll));
            // Example: a NaN light is written as the number 0, while 3.5 is written as the string
            // "3.5".
            if (Float.isNaN(this.light))
                metadata.put("light", 0);
            else
                metadata.put("light", String.valueOf(this.light));
            metadata.put("displayOrientation", String.valueOf(this.displayOrientation));
            metadata.put("lenses", this.lenses);
            metadata.put("compress", String.valueOf(this.compress));
            metadata.put("previewFormat", String.valueOf(this.previewFormat));
            metadata.put("originalHorizontalView", String.valueOf(this.originalHorizontalView));
            metadata.put("camera_max_resolution_width", String.valueOf(this.maxFullResWidth));
            metadata.put("camera_max_resolution_height", String.valueOf(this.maxFullResHeight));
            metadata.put("aspect_ratio_cam_max_resolution", String.valueOf(this.maxPictureSizeRatio));
            metadata.put("camera_physical_size_width", String.valueOf(this.sensorSizeWidth));
            metadata.put("camera_physical_size_height", String.valueOf(this.sensorSizeHeight));
            metadata.put("aspect_ratio_cam_physical", String.valueOf(this.sensorSizeRatio));
            metadata.put("initFocalLength", String.valueOf(this.initFocalLength));
            metadata.put("bottomCropHeight", String.valueOf(this.bottomCropHeight));
            // Device model and the platform API level come from android.os.Build at call time, not
            // from stored fields.
            metadata.put("phone_model", Build.MODEL);
            // Added only when extraData holds the key, so a map without "version" omits it from
            // the JSON.
            if (extraData != null && extraData.containsKey("version"))
                metadata.put("version", String.valueOf(extraData.get("version")));
            metadata.put("software_version", String.valueOf(Build.VERSION.SDK_INT));
            metadata.put("crop_origin_x", String.valueOf(this.crop_origin_x));
            metadata.put("crop_origin_y", String.valueOf(this.crop_origin_y));

            metadata.put("isFocusOnMarkers", String.valueOf(getIsFocusedToUse()));
            // JSONObject.put with a null value removes the key, so a null capture_time leaves
            // "captured_time" absent.
            metadata.put("captured_time", this.capture_time);
            if (extraData != null && extraData.containsKey("image_number"))
                metadata.put("image_number", extraData.get("image_number"));
            return metadata.toString();
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and an empty string is returned.
            e.printStackTrace();
        }
        return "";
    }

    public float getFocalLengthToUse() {
        return PerFlavorManager.get().getAutomationConfiguration().getFocalLengthToReport(focalLength);
    }

    public boolean getIsFocusedToUse() {
        // The configured report value replaces isFocusOnMarkers in the JSON; the field itself is
        // left unchanged.
        return PerFlavorManager.get().getAutomationConfiguration().getIsFocusedToReport(isFocusOnMarkers);
    }

}
