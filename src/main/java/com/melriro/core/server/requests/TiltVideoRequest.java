/*
 * Builds a multipart POST that carries a tilt video file together with per-frame JSON metadata for
 * one batch window, plus the batch length, the 1-based start index and the device's SDK level.
 * getHeaders adds session, user, tilt-session and timeout headers, but not the pass flag that
 * TiltRequest sends.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;

public class TiltVideoRequest extends ActionsRequest {

    private String userId;
    private CameraData cameraData;

    public TiltVideoRequest(Context context, ArrayList<CameraData> cameraData, String url, Response.ErrorListener errorListener, Response.Listener listener,
                            File file, int sequenceNumber, int length, String userId) {
        super(context, Method.POST, url, errorListener, listener, NextActionResponse.class);
        this.userId = userId;
        mBuilder.addPart("video", new FileBody(file));
        setRetryPolicy(new DefaultRetryPolicy(120000, 0, 0));

        // Uses the same window as TiltRequest: sequenceNumber 1 and length 4 give indexes 4 to 7
        // and startIndex 5.
        int currentIndex = sequenceNumber * length;
        int stopIndex = currentIndex + length;
        Log.i("TiltRequest", "startIndex count" + currentIndex + " " + stopIndex);


        mBuilder.addTextBody("length", String.valueOf(length));
        mBuilder.addTextBody("startIndex", String.valueOf(currentIndex + 1));
        mBuilder.addTextBody("software_version", String.valueOf(Build.VERSION.SDK_INT));

        // A one-element list makes a single CameraData stand for every frame. The loop reuses it
        // and sets image_number to the current index before each toJson, so input5 to input8
        // differ only in that field, and the shared object keeps the last index. With any other
        // size the list is indexed directly and must hold at least stopIndex items.
        if (cameraData != null && cameraData.size() == 1) {
            this.cameraData = cameraData.get(0);
        }
        while (currentIndex < stopIndex) {
            if (cameraData.size() != 1) {
                this.cameraData = cameraData.get(currentIndex);
            } else {
                this.cameraData.extraData.put("image_number", currentIndex);
            }
            mBuilder.addTextBody("input" + (currentIndex + 1), this.cameraData.toJson());
            currentIndex++;
        }
    }

    @Override
    public String getBodyContentType() {
        return super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        headers.put("GlassesOn-Session-Id", GlassesOnConfig.get(getContext()).getSessionId());
        headers.put("GlassesOn-User-Id", userId);
        headers.put("GlassesOn-Tilt-Session-Id", TiltSessionManager.get().getCurrentSessionId());
        headers.put("GlassesOn-Timeout", String.valueOf(getRetryPolicy().getCurrentTimeout() / 1000));
        return headers;
    }
}
