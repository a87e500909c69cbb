package com.melriro.core.server.requests;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;
import com.melriro.core.server.responses.NextActionResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the difference between this and Multi Part request is that it handles multiple images and keeps the relation between them.
 * each image is paired with a meta data of the specific image.
 */
public class DcUploadMultiPartRequest extends ActionsRequest {

    private static final String TAG = "DcUploadMultiPartRequest";

    public DcUploadMultiPartRequest(Context context, String uploadPoseSequenceUrl, HashMap<String, CameraData> framesData, String calibrationId,
                                    Response.Listener listener, Response.ErrorListener errorListener) {

        super(context, Request.Method.POST, (GlassesOnConfig.get(context).getHostUrl() + uploadPoseSequenceUrl), errorListener, listener, NextActionResponse.class);

        // One attempt with a 120 s timeout, so the GlassesOn-Timeout header reads "120".
        setRetryPolicy(new DefaultRetryPolicy(120000, 0, 0f));


        mBuilder.addTextBody("software_version", String.valueOf(Build.VERSION.SDK_INT));
        mBuilder.addTextBody("phone_model", Build.MODEL);
        mBuilder.addTextBody("calibration_id", calibrationId);

        // Each frame key k yields "frame_content_k" and "frame_data_k", so key "3" gives
        // frame_content_3 and frame_data_3. HashMap order is unspecified, so only the shared
        // suffix ties an image to its data. An empty map sends only the text fields.
        for (Map.Entry<String, CameraData> iterator : framesData.entrySet()) {
            mBuilder.addBinaryBody("frame_content_" + iterator.getKey(), iterator.getValue().image_data);
            mBuilder.addTextBody("frame_data_" + iterator.getKey(), generateRequiredFrameData(iterator.getValue()));
        }
    }

    /**
     * generate the Required data from the Camera data, this data will be sent with each captured image to the server.
     * best to send all camera data to the server but if that doesn't work make sure the server receives essential data.
     *
     * @param cameraData captured image data
     * @return json string with required data
     */
    private String generateRequiredFrameData(CameraData cameraData) {
        // Any Throwable from toJson triggers the fallback, not just exceptions.
        try {
            return cameraData.toJson();
        } catch (Throwable exception) {
            // if we couldn't convert the cameraData to json for some reason we will build a custom json with ESSENTIAL data
            Logger.e(TAG, "generateRequiredFrameData failed to parse json from CameraData, building frame_data json with essential data",
                    new GeneralSdkException("DeviceCalibrationV2 DcUploadMultiPartRequest failed to parse json from cameraData for upload request", exception));

            // The fallback keeps only efl, ver_fov and hor_fov. JSONObject rejects NaN or infinite
            // numbers. When that happens, the fields put before the failure are still sent, at
            // worst "{}".
            JSONObject essentialJson = new JSONObject();
            try {
                essentialJson.put("efl", cameraData.focalLength);
                essentialJson.put("ver_fov", cameraData.verticalViewAngle);
                essentialJson.put("hor_fov", cameraData.horizontalViewAngle);
            } catch (JSONException e) {
                Logger.e(TAG, "generateRequiredFrameData JSONException error building custom json",
                        new GeneralSdkException("DeviceCalibrationV2 DcUploadMultiPartRequest failed to parse json from ESSENTIAL data for upload request", e));
            }
            return essentialJson.toString();
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return super.getBody();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Whole seconds by integer division: 120000 ms gives "120".
        headers.put("GlassesOn-Timeout", String.valueOf(getRetryPolicy().getCurrentTimeout() / 1000));
        return headers;
    }
}
