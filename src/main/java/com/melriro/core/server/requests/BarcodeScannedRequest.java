/*
 * Reports a barcode value to the server as a multipart POST built on GlassesOnMultiPartRequest.
 * The body adds device identifiers, phone details, the app version and, when present, stored
 * customer parameters. A flow id header read from preferences is added when the request is sent.
 */
package com.melriro.core.server.requests;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.talrabex.corelib.actions.BaseAction;
import com.melriro.core.frames.data.CameraData;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.melriro.core.server.responses.NextActionResponse;

import java.util.Map;

/**
 * Reports a scanned barcode value to the server.
 */
public class BarcodeScannedRequest extends GlassesOnMultiPartRequest {

    private Context context;

    public BarcodeScannedRequest(Context context, String barcode, String pairedDeviceUuid, String mobileSocketId, CameraData cameraData, String barcodeScannedUrl, String userId,
                                 Response.ErrorListener errorListener, Response.Listener<BaseAction[]> listener) {
        super(context, barcodeScannedUrl, userId, cameraData, listener, errorListener, NextActionResponse.class);

        // This runs after the super constructor, so it replaces the TimeoutService policy: one
        // attempt, no retries, up to 120000 ms, and the timeout header then reads "120".
        setRetryPolicy(new DefaultRetryPolicy(120000, 0, 0f));

        this.context = context;
        mBuilder.addTextBody("value", barcode);
        // The paired device part is skipped when null, while mobileSocketId is always added.
        if (pairedDeviceUuid != null) {
            mBuilder.addTextBody("pairedDeviceId", pairedDeviceUuid);
        }
        mBuilder.addTextBody("mobileSocketId", mobileSocketId);

        // information about the phone
        mBuilder.addTextBody("phone_model", Build.MODEL);
        mBuilder.addTextBody("software_version", String.valueOf(Build.VERSION.SDK_INT));
        mBuilder.addTextBody("version", Preferences.getInstance(context).getVersion());

        String customerParameters = Preferences.getInstance(context).getAppsFlyerData();

        // isEmpty covers both null and an empty string.
        if (!TextUtils.isEmpty(customerParameters))
            mBuilder.addTextBody("customerParameters", customerParameters);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        String flowId = Preferences.getInstance(getContext()).getFlow();
        // The flow id is read when headers are built and put even when null, unlike BaseRequest,
        // which skips a null flow id.
        headers.put("GlassesOn-Flow-Id", flowId);

        return headers;
    }
}
