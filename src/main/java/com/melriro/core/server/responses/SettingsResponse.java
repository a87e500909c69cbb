/*
 * Holds the settings reply, each field bound to its JSON key, and flattens it into a map keyed by
 * those same names. Fields the reply leaves out keep Java defaults of zero, false or null, apart
 * from image_quality. getResults is the only conversion step, and it also scales image quality
 * from a fraction to a percentage.
 */
package com.melriro.core.server.responses;

import com.talrabex.corelib.server.responses.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Serialized to a SettingsObject
 */
@Deprecated
public class SettingsResponse extends BaseResponse {
    @SerializedName("force_android_version")
    public String forceVersionCode;
    @SerializedName("face_too_far_factor")
    public float faceTooFarFactor;
    @SerializedName("face_too_close_factor")
    public float faceTooCloseFactor;
    @SerializedName("copy_glasses_station_a_url")
    public String copyGlassesStationAUrl;
    @SerializedName("copy_glasses_station_b_url")
    public String copyGlassesStationBUrl;
    @SerializedName("upper_bound_preview_width")
    public int upperBoundPreviewWidth;
    @SerializedName("copy_glass_upper_bound_picture_width")
    public int copyGlassUpperBoundPictureWidth;
    @SerializedName("torch_models")
    public String torchModels;
    @SerializedName("bad_rotation_models")
    public String badRotationModels;
    @SerializedName("skip_face_detection")
    public boolean skipFaceDetection;
    /**
     * Has no SerializedName, so the JSON key is the field name. The 0.5 stays only when the reply
     * omits it.
     */
    public double image_quality = 0.5;
    @SerializedName("tilt_number_of_times")
    public int tilt_number_of_times;
    @SerializedName("tilt_timeout")
    public long tilt_timeout;
    @SerializedName("error_count_limit")
    public int error_count_limit;
    @SerializedName("phone_distance_threshold")
    public float phone_distance_threshold;
    @SerializedName("mixpanel_id")
    public String mixpanel_id;
    @SerializedName("default_url")
    public String default_url;
    @SerializedName("seconds_until_QR_message")
    public String seconds_until_QR_message;
    @SerializedName("web_view_url")
    public String web_view_url;
    @SerializedName("hybrid_web_view_url")
    public String hybrid_web_view_url;


    @Override
    public HashMap<String, Object> getResults() {
        // A fresh map on each call discards whatever the inherited map held. Every call therefore
        // returns exactly these twenty entries and nothing left over.
        result = new HashMap<>();
        result.put("force_android_version", forceVersionCode);
        // Primitive fields are boxed on insertion, so readers get Float, Integer, Long or Boolean
        // objects for them, never null.
        result.put("face_too_far_factor", faceTooFarFactor);
        result.put("face_too_close_factor", faceTooCloseFactor);
        result.put("copy_glasses_station_a_url", copyGlassesStationAUrl);
        result.put("copy_glasses_station_b_url", copyGlassesStationBUrl);
        result.put("upper_bound_preview_width", upperBoundPreviewWidth);
        result.put("copy_glass_upper_bound_picture_width", copyGlassUpperBoundPictureWidth);
        result.put("torch_models", torchModels);
        result.put("bad_rotation_models", badRotationModels);
        result.put("skip_face_detection", skipFaceDetection);
        // Scaled by 100 and stored as a Double, so the default 0.5 becomes 50.0 and a reply of
        // 0.25 becomes 25.0.
        result.put("image_quality", image_quality * 100);
        result.put("tilt_number_of_times", tilt_number_of_times);
        result.put("tilt_timeout", tilt_timeout);
        result.put("error_count_limit", error_count_limit);
        result.put("phone_distance_threshold", phone_distance_threshold);
        // String fields, by contrast, are stored as they are and are null when the reply omits
        // them.
        result.put("mixpanel_id", mixpanel_id);
        result.put("default_url", default_url);
        result.put("seconds_until_QR_message", seconds_until_QR_message);
        result.put("web_view_url", web_view_url);
        result.put("hybrid_web_view_url", hybrid_web_view_url);
        return result;
    }
}
