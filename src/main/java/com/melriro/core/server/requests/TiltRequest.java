/*
 * Builds a multipart POST carrying one batch of tilt frames. For each frame in the batch window it
 * adds an image part with the raw bytes and an input part with the frame's JSON, plus the batch
 * length, the 1-based start index and the device's SDK level. getHeaders adds session, user,
 * tilt-session, timeout and a pass flag on top of the base headers.
 */
package com.melriro.core.server.requests;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.melriro.core.server.responses.NextActionResponse;
import com.talrabex.corelib.tilt.TiltSessionManager;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class TiltRequest extends ActionsRequest {

    private String userId;
    private long fileLength = 0;
    private HttpEntity httpentity;

    public TiltRequest(Context context, ArrayList<CameraData> cameraData, int sequenceNumber, String userId, String url, Response.Listener listener,
                       Response.ErrorListener errorListener, int batchLength) {
        super(context, Method.POST, url, errorListener, listener, NextActionResponse.class);
        // 120000 ms timeout with zero retries. getHeaders reports this timeout in seconds, so the
        // server sees 120.
        setRetryPolicy(new DefaultRetryPolicy(120000, 0, 0));
        // The window is [sequenceNumber*batchLength, that plus batchLength). With sequenceNumber 2
        // and batchLength 5 it covers list indexes 10 to 14, sends startIndex 11 and parts image11
        // to image15. cameraData must hold at least endIndex items, or get() throws.
        int i = sequenceNumber * batchLength;
        int endIndex = i + batchLength;
        Log.i("TiltRequest", "startIndex count" + i + " " + endIndex);
        this.userId = userId;
        this.mBuilder.addTextBody("length", String.valueOf(batchLength));
        this.mBuilder.addTextBody("startIndex", String.valueOf(i + 1));
        this.mBuilder.addTextBody("software_version", String.valueOf(Build.VERSION.SDK_INT));
        // part names are 1-based, list indexes 0-based
        while (i < endIndex) {
            MultipartEntityBuilder builder = this.mBuilder;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("image");
            stringBuilder.append(i + 1);
            builder.addBinaryBody(stringBuilder.toString(), cameraData.get(i).image_data);
            this.mBuilder.addTextBody("input" + (i + 1), cameraData.get(i).toJson());
            i++;
        }
        this.httpentity = this.mBuilder.build();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        headers.put("GlassesOn-Session-Id", GlassesOnConfig.get(getContext()).getSessionId());
        headers.put("GlassesOn-User-Id", this.userId);
        headers.put("GlassesOn-Tilt-Session-Id", TiltSessionManager.get().getCurrentSessionId());
        // The timeout is read from the retry policy at send time and divided by 1000 with integer
        // division, which drops any fraction.
        headers.put("GlassesOn-Timeout", String.valueOf(getRetryPolicy().getCurrentTimeout() / 1000));
        headers.put("GlassesOn-Tilt-Pass-OOR", "true");
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return super.getBody();
    }
}
