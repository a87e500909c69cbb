/*
 * Base for camera-upload multipart POSTs. The constructor sets a single-attempt timeout from
 * TimeoutService and, when camera data is given, attaches the captured image with its camera,
 * sensor, orientation and crop metadata as text parts. It always adds a fresh image id plus any
 * recorded monitoring events. getHeaders builds on ActionsRequest's headers, replacing the user id
 * with the one given here and adding the current timeout in seconds. T only types the listener and
 * class; the reply is still parsed as BaseAction[].
 */
package com.melriro.core.server.requests;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.melriro.core.sdk.id.UUIDManager;
import com.talrabex.corelib.sdk.monitoring.EventsMonitoringManager;
import com.melriro.core.specific.TimeoutService;

import java.util.Map;

/**
 * base request for all our multi part requests.
 * adds all required data and initialize generic headers.
 */
public class GlassesOnMultiPartRequest<T> extends ActionsRequest {
    private String userId;

    public GlassesOnMultiPartRequest(Context context, String url, String userId, CameraData cameraData, Response.Listener<T> listener, Response.ErrorListener errorListener, Class<T> clazz) {
        super(context, Request.Method.POST, url, errorListener, listener, clazz);

        // The timeout is read once here, and retries 0 with backoff 0 give one attempt. Subclasses
        // may replace the policy after this, as BarcodeScannedRequest does.
        setRetryPolicy(new DefaultRetryPolicy(TimeoutService.get().getTimeout(), 0, 0f));

        this.userId = userId;

        // Without camera data the body holds none of the image or camera parts, only those from
        // ActionsRequest, the image id and any events.
        if (cameraData != null) {
            //extras
            mBuilder.addBinaryBody("image", cameraData.image_data);
            mBuilder.addTextBody("init_efl", Float.toString(cameraData.initFocalLength));
            // Two focal lengths go out: the initial one as init_efl and the value
            // getFocalLengthToUse picks as efl.
            mBuilder.addTextBody("efl", Float.toString(cameraData.getFocalLengthToUse()));
            mBuilder.addTextBody("hor_fov", Float.toString(cameraData.horizontalViewAngle));
            mBuilder.addTextBody("ver_fov", Float.toString(cameraData.verticalViewAngle));
            mBuilder.addTextBody("reduced_resolution_x", Integer.toString(cameraData.previewWidth));
            mBuilder.addTextBody("reduced_resolution_y", Integer.toString(cameraData.previewHeight));
            mBuilder.addTextBody("full_resolution_x", Integer.toString(cameraData.pictureWidth));
            mBuilder.addTextBody("full_resolution_y", Integer.toString(cameraData.pictureHeight));
            mBuilder.addTextBody("video_resolution_x", Integer.toString(cameraData.videoResolutionWidth));
            mBuilder.addTextBody("video_resolution_y", Integer.toString(cameraData.videoResolutionHeight));
            mBuilder.addTextBody("pitch", Float.toString(cameraData.averagePitch));
            // yaw and roll are doubles, hence Double.toString, while pitch uses the float
            // averagePitch.
            mBuilder.addTextBody("yaw", Double.toString(cameraData.yaw));
            mBuilder.addTextBody("roll", Double.toString(cameraData.roll));
            mBuilder.addTextBody("light", Float.toString(cameraData.light));
            mBuilder.addTextBody("displayOrientation", Integer.toString(cameraData.displayOrientation));
            mBuilder.addTextBody("lenses", cameraData.lenses);
            mBuilder.addTextBody("phone_model", Build.MODEL);
            mBuilder.addTextBody("bottomCropHeight", Integer.toString(cameraData.bottomCropHeight));

            mBuilder.addTextBody("compress", Integer.toString(cameraData.compress));
            mBuilder.addTextBody("originalHorizontalView", String.valueOf(cameraData.originalHorizontalView));
            mBuilder.addTextBody("camera_max_resolution_width", Integer.toString(cameraData.maxFullResWidth));
            mBuilder.addTextBody("camera_max_resolution_height", Integer.toString(cameraData.maxFullResHeight));
            mBuilder.addTextBody("aspect_ratio_cam_max_resolution", String.valueOf(cameraData.maxPictureSizeRatio));
            mBuilder.addTextBody("camera_physical_size_width", String.valueOf(cameraData.sensorSizeWidth));
            mBuilder.addTextBody("camera_physical_size_height", String.valueOf(cameraData.sensorSizeHeight));
            mBuilder.addTextBody("aspect_ratio_cam_physical", String.valueOf(cameraData.sensorSizeRatio));
            mBuilder.addTextBody("software_version", String.valueOf(Build.VERSION.SDK_INT));
            // String.valueOf turns a missing "version" entry into the text "null" instead of
            // failing.
            mBuilder.addTextBody("version", String.valueOf(cameraData.extraData.get("version")));

            mBuilder.addTextBody("captured_time", cameraData.capture_time);
            mBuilder.addTextBody("isFocusOnMarkers", String.valueOf(cameraData.getIsFocusedToUse()));

            mBuilder.addTextBody("crop_origin_x", String.valueOf(cameraData.crop_origin_x));
            mBuilder.addTextBody("crop_origin_y", String.valueOf(cameraData.crop_origin_y));
        }

        // Added whether or not camera data is present.
        mBuilder.addTextBody("image_id", String.valueOf(UUIDManager.createCurrentImageID()));

        //Events
        if (!EventsMonitoringManager.get().managerEmpty()) {
            mBuilder.addTextBody("events", EventsMonitoringManager.get().print());
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // ActionsRequest already put a user id from config; this replaces it with the id given to
        // the constructor.
        headers.put("GlassesOn-Session-Id", GlassesOnConfig.get(getContext()).getSessionId());
        headers.put("GlassesOn-User-Id", userId);
        // Integer division of the current timeout in ms: 120000 gives "120", and 1500 gives "1".
        headers.put("GlassesOn-Timeout", String.valueOf(getRetryPolicy().getCurrentTimeout() / 1000));

        return headers;
    }
}
