/*
 * Extends the verification multipart upload with face-geometry fields. These are a bounding box
 * covering the whole camera preview, plus the eye positions and open states taken from the camera
 * data's extra values.
 */
package com.melriro.core.server.requests.unused;

import android.content.Context;

import com.android.volley.Response;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.server.requests.VerificationMultiPartRequest;
import com.melriro.core.server.responses.NextActionResponse;

class PdMultiPartRequest extends VerificationMultiPartRequest<NextActionResponse> {
    public PdMultiPartRequest(Context context, String url, String flowID, CameraData cameraData, Response.Listener<BaseAction[]> listener, Response.ErrorListener errorListener, Class<NextActionResponse> responseFormat) {
        super(context, url, flowID, cameraData, listener, errorListener, responseFormat);

        // The box runs from corner 0,0 to the preview size, so a 640 by 480 preview sends bbox_1
        // 0, bbox_2 0, bbox_3 640 and bbox_4 480. The eyes_y field is always sent as 0.
        mBuilder.addTextBody("eyes_y", "0");
        mBuilder.addTextBody("bbox_1", "0");
        mBuilder.addTextBody("bbox_2", "0");
        mBuilder.addTextBody("bbox_3", String.valueOf(cameraData.previewWidth));
        mBuilder.addTextBody("bbox_4", String.valueOf(cameraData.previewHeight));

        // Each eye value goes through String.valueOf. If extraData yields null for a key, the
        // field carries the text null instead of being left out.
        mBuilder.addTextBody("leye_x", String.valueOf(cameraData.extraData.get("leye_x")));
        mBuilder.addTextBody("leye_y", String.valueOf(cameraData.extraData.get("leye_y")));
        mBuilder.addTextBody("reye_x", String.valueOf(cameraData.extraData.get("reye_x")));
        mBuilder.addTextBody("reye_y", String.valueOf(cameraData.extraData.get("reye_y")));
        mBuilder.addTextBody("eye_left_open", String.valueOf(cameraData.extraData.get("eye_left_open")));
        mBuilder.addTextBody("eye_right_open", String.valueOf(cameraData.extraData.get("eye_right_open")));

    }
}
