/*
 * Holds the data for one frame upload. GenerateDataForRequest fills it through the setters, and
 * the upload code reads it back through the getters. Apart from the JSON methods at the end,
 * nothing here derives one value from another: every ratio, angle and size is stored exactly as it
 * was set. getImageDataAsJson turns the current field values into strings at the moment it is
 * called, so setters called later are not reflected in an object that was already built.
 */
package com.talrabex.corelib.camera.frames.data;

import android.os.Build;

import com.talrabex.corelib.sdk.logs.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * One camera frame and the camera and sensor values sent with it. Filled by
 * {@link GenerateDataForRequest}; the image bytes travel as their own request part, and the rest
 * as text parts or as the JSON of {@link #getImageDataAsJsonString()}.
 */
public class RequestData {

    private static final String TAG = "RequestData";

    /**
     * Starts as an empty array rather than null, so a frame that never gets image bytes still
     * reads as a zero-length array. The setter accepts null and stores it as is.
     */
    private byte[] imageData = new byte[0];
    /**
     * These three stay null until set. Of them, only imageId goes into the JSON.
     */
    private byte[] fullImageData;
    private File imageFile;
    private String imageId;

    /**
     * Numeric fields that are never set keep Java's default of 0. The JSON then carries "0" or
     * "0.0" for them, not a missing key.
     */
    private float focalLength;
    private float horizontalViewAngle;
    private float verticalViewAngle;
    private int previewWidth;
    private int previewHeight;
    private int pictureWidth;
    private int pictureHeight;
    private int maxFullResWidth;
    private int maxFullResHeight;
    /**
     * Taken as given from the caller; no ratio is computed from the max width and height here.
     */
    private float maxPictureSizeRatio;
    private float sensorSizeWidth;
    private float sensorSizeHeight;
    /**
     * Stored as given, like maxPictureSizeRatio; it is not recomputed from sensorSizeWidth and
     * sensorSizeHeight.
     */
    private float sensorSizeRatio;
    private int displayOrientation;
    private int previewFormat;
    private int compress;
    private int bottomCropHeight;
    private int scaleDownWidth;
    private int scaleDownHeight;
    private int cropOriginX;
    private int cropOriginY;
    private float focusDistance;
    private boolean focusOnMarkers;

    /**
     * Sensor readings copied in by the caller at build time. Only light gets special handling, for
     * NaN, in the JSON.
     */
    private float yaw;
    private float averagePitch;
    private float roll;
    private float light;

    /**
     * Sent exactly as given. While it is null, the JSON has no "captured_time" key.
     */
    private String capture_time;
    /**
     * Starts as an empty map. setExtraData may replace it with null, which the JSON code checks
     * for.
     */
    private HashMap<String, Object> extraData = new HashMap<>();
    /**
     * These two are optional; each becomes a JSON array only when it is non-null.
     */
    private RotationConvention transformationToCanonicalConvention;
    private RotationConvention imageDisplayTransform;

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public byte[] getFullImageData() {
        return fullImageData;
    }

    public void setFullImageData(byte[] fullImageData) {
        this.fullImageData = fullImageData;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public float getFocalLength() {
        return focalLength;
    }

    public void setFocalLength(float focalLength) {
        this.focalLength = focalLength;
    }

    public float getHorizontalViewAngle() {
        return horizontalViewAngle;
    }

    public void setHorizontalViewAngle(float horizontalViewAngle) {
        this.horizontalViewAngle = horizontalViewAngle;
    }

    public float getVerticalViewAngle() {
        return verticalViewAngle;
    }

    public void setVerticalViewAngle(float verticalViewAngle) {
        this.verticalViewAngle = verticalViewAngle;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public void setPictureHeight(int pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    public int getMaxFullResWidth() {
        return maxFullResWidth;
    }

    public void setMaxFullResWidth(int maxFullResWidth) {
        this.maxFullResWidth = maxFullResWidth;
    }

    public int getMaxFullResHeight() {
        return maxFullResHeight;
    }

    public void setMaxFullResHeight(int maxFullResHeight) {
        this.maxFullResHeight = maxFullResHeight;
    }

    public float getMaxPictureSizeRatio() {
        return maxPictureSizeRatio;
    }

    public void setMaxPictureSizeRatio(float maxPictureSizeRatio) {
        this.maxPictureSizeRatio = maxPictureSizeRatio;
    }

    public float getSensorSizeWidth() {
        return sensorSizeWidth;
    }

    public void setSensorSizeWidth(float sensorSizeWidth) {
        this.sensorSizeWidth = sensorSizeWidth;
    }

    public float getSensorSizeHeight() {
        return sensorSizeHeight;
    }

    public void setSensorSizeHeight(float sensorSizeHeight) {
        this.sensorSizeHeight = sensorSizeHeight;
    }

    public float getSensorSizeRatio() {
        return sensorSizeRatio;
    }

    public void setSensorSizeRatio(float sensorSizeRatio) {
        this.sensorSizeRatio = sensorSizeRatio;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public void setPreviewFormat(int previewFormat) {
        this.previewFormat = previewFormat;
    }

    public int getCompress() {
        return compress;
    }

    public void setCompress(int compress) {
        this.compress = compress;
    }

    public int getBottomCropHeight() {
        return bottomCropHeight;
    }

    public void setBottomCropHeight(int bottomCropHeight) {
        this.bottomCropHeight = bottomCropHeight;
    }

    public int getScaleDownWidth() {
        return scaleDownWidth;
    }

    public void setScaleDownWidth(int scaleDownWidth) {
        this.scaleDownWidth = scaleDownWidth;
    }

    public int getScaleDownHeight() {
        return scaleDownHeight;
    }

    public void setScaleDownHeight(int scaleDownHeight) {
        this.scaleDownHeight = scaleDownHeight;
    }

    public int getCropOriginX() {
        return cropOriginX;
    }

    public void setCropOriginX(int cropOriginX) {
        this.cropOriginX = cropOriginX;
    }

    public int getCropOriginY() {
        return cropOriginY;
    }

    public void setCropOriginY(int cropOriginY) {
        this.cropOriginY = cropOriginY;
    }

    public float getFocusDistance() {
        return focusDistance;
    }

    public void setFocusDistance(float focusDistance) {
        this.focusDistance = focusDistance;
    }

    public boolean getFocusOnMarkers() {
        return focusOnMarkers;
    }

    public void setFocusOnMarkers(boolean focusOnMarkers) {
        this.focusOnMarkers = focusOnMarkers;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getAveragePitch() {
        return averagePitch;
    }

    public void setAveragePitch(float averagePitch) {
        this.averagePitch = averagePitch;
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public float getLight() {
        return light;
    }

    public void setLight(float light) {
        this.light = light;
    }

    public String getCapture_time() {
        return capture_time;
    }

    public void setCapture_time(String capture_time) {
        this.capture_time = capture_time;
    }

    public HashMap<String, Object> getExtraData() {
        return extraData;
    }

    /**
     * Stores the caller's map itself, with no copy. Entries the caller changes afterwards show up
     * in the next JSON built from this object.
     */
    public void setExtraData(HashMap<String, Object> extraData) {
        this.extraData = extraData;
    }

    public RotationConvention getTransformationToCanonicalConvention() {
        return transformationToCanonicalConvention;
    }

    public void setTransformationToCanonicalConvention(RotationConvention transformationToCanonicalConvention) {
        this.transformationToCanonicalConvention = transformationToCanonicalConvention;
    }

    public RotationConvention getImageDisplayTransform() {
        return imageDisplayTransform;
    }

    public void setImageDisplayTransform(RotationConvention imageDisplayTransform) {
        this.imageDisplayTransform = imageDisplayTransform;
    }

    /**
     * The frame's values as one JSON object of strings, without the image bytes. "version" and
     * "image_number" come from extraData when it holds them; "captured_time" and the rotation
     * lists are left out while unset. Returns "" if the JSON cannot be built.
     */
    public String getImageDataAsJsonString() {
        // Turns a failed build into an empty string, so callers always get a String and never
        // null.
        JSONObject metadata = getImageDataAsJson();
        return metadata == null ? "" : metadata.toString();
    }

    /** The object of {@link #getImageDataAsJsonString()}, or null if it cannot be built. */
    public JSONObject getImageDataAsJson() {
        // Every field value is converted with String.valueOf, so numbers reach the server as text.
        // For example, a focal length of 4.0f is sent as "4.0".
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("efl", String.valueOf(focalLength));
            metadata.put("hor_fov", String.valueOf(horizontalViewAngle));
            metadata.put("ver_fov", String.valueOf(verticalViewAngle));
            metadata.put("reduced_resolution_x", String.valueOf(previewWidth));
            metadata.put("reduced_resolution_y", String.valueOf(previewHeight));
            metadata.put("full_resolution_x", String.valueOf(pictureWidth));
            metadata.put("full_resolution_y", String.valueOf(pictureHeight));
            metadata.put("yaw", String.valueOf(yaw));
            metadata.put("pitch", String.valueOf(averagePitch));
            metadata.put("roll", String.valueOf(roll));
            // The int 0 in the ternary is promoted to float, so a NaN light reading is sent as
            // "0.0", not "0" and not "NaN".
            metadata.put("light", String.valueOf(Float.isNaN(light) ? 0 : light));
            metadata.put("displayOrientation", String.valueOf(displayOrientation));
            metadata.put("compress", String.valueOf(compress));
            metadata.put("previewFormat", String.valueOf(previewFormat));
            metadata.put("camera_max_resolution_width", String.valueOf(maxFullResWidth));
            metadata.put("camera_max_resolution_height", String.valueOf(maxFullResHeight));
            metadata.put("aspect_ratio_cam_max_resolution", String.valueOf(maxPictureSizeRatio));
            metadata.put("camera_physical_size_width", String.valueOf(sensorSizeWidth));
            metadata.put("camera_physical_size_height", String.valueOf(sensorSizeHeight));
            metadata.put("aspect_ratio_cam_physical", String.valueOf(sensorSizeRatio));
            metadata.put("bottomCropHeight", String.valueOf(bottomCropHeight));
            // These two describe the device and come from android.os.Build, not from any field.
            // They are the same for every frame.
            metadata.put("phone_model", Build.MODEL);
            metadata.put("software_version", String.valueOf(Build.VERSION.SDK_INT));
            metadata.put("crop_origin_x", String.valueOf(cropOriginX));
            metadata.put("crop_origin_y", String.valueOf(cropOriginY));
            metadata.put("focus_distance", String.valueOf(focusDistance));
            metadata.put("isFocusOnMarkers", String.valueOf(focusOnMarkers));
            // With org.json, putting a null value removes the key. A null capture_time or imageId
            // therefore leaves "captured_time" or "image_id" out of the object.
            metadata.put("captured_time", capture_time);
            metadata.put("image_id", imageId);
            // Converted with String.valueOf, so a version stored as a number is sent as text. A
            // null stored under "version" is sent as the string "null".
            if (extraData != null && extraData.containsKey("version"))
                metadata.put("version", String.valueOf(extraData.get("version")));
            // Unlike "version", this value is put without conversion, so its JSON type follows
            // whatever the map holds. For example, the Integer 3 becomes the JSON number 3.
            if (extraData != null && extraData.containsKey("image_number"))
                metadata.put("image_number", extraData.get("image_number"));
            // getRotationList is wrapped in a JSONArray so the server receives a list, not a
            // single string.
            if (transformationToCanonicalConvention != null)
                metadata.put("transformation_to_canonical_convention", new JSONArray(transformationToCanonicalConvention.getRotationList()));
            if (imageDisplayTransform != null)
                metadata.put("image_display_transform", new JSONArray(imageDisplayTransform.getRotationList()));
            return metadata;
        } catch (JSONException e) {
            Logger.e(TAG, "getImageDataAsJson error", e);
        }
        // Reached only after the exception path. getImageDataAsJsonString maps this null to "".
        return null;
    }
}
