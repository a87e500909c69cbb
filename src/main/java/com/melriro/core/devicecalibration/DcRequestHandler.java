/*
 * Uploads the collected calibration frames through RequestsManager and reports the result to an
 * optional listener. Mixpanel events are tracked when the upload starts, when it succeeds and when
 * it fails. A null frame map is reported as a failure with a null error, and no request is sent.
 * Success and failure arrive through Volley callbacks, and in both cases the listener is told
 * before the matching event is tracked.
 */
package com.melriro.core.devicecalibration;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrabex.corelib.actions.BaseAction;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.network.volley.VolleyErrorListener;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;
import com.melriro.core.server.requests.RequestsManager;

import java.util.HashMap;

public class DcRequestHandler {
    private static final String TAG = DcRequestHandler.class.getSimpleName();

    public interface OnUploadRequestFinishedListener {
        void onUploadFailureResponse(Throwable error);

        void onUploadSuccessResponse(BaseAction[] result);
    }

    /**
     * Any Throwable thrown while building or queueing the request is only logged and swallowed,
     * and the listener is not called in that case.
     */
    public void sendRequest(final Context context, String deviceId, HashMap<String, CameraData> allFrames, String agentNumber,
                            final OnUploadRequestFinishedListener listener) {
        Logger.d(TAG, "sendRequest");
        try {
            HashMap<String, CameraData> framesData = allFrames;

            if (framesData == null) {
                Logger.e(TAG, "sendRequest byteArraysFromFolderFrames returned null", new GeneralSdkException("DcRequestHandler sendRequest framesData for request is null"));
                if (listener != null)
                    listener.onUploadFailureResponse(null);
                return;
            }

            MixpanelWrapper.getInstance(context).trackEvent("system mobile device_calibration upload request start", "device_calibration_v2",
                    MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

            RequestsManager.get().sendDeviceCalibrationUploadRequest(context, deviceId, framesData, agentNumber, new Response.Listener<BaseAction[]>() {
                @Override
                public void onResponse(BaseAction[] result) {
                    Logger.d(TAG, "sendRequest onUploadSuccessResponse");
                    if (listener != null)
                        listener.onUploadSuccessResponse(result);
                    MixpanelWrapper.getInstance(context).trackEvent("system mobile device_calibration upload request successful", "device_calibration_v2",
                            MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
                }
            }, new VolleyErrorListener(context) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Runs the base VolleyErrorListener handling before this class logs the error
                    // and reports it.
                    super.onErrorResponse(error);
                    Logger.e(TAG, "sendRequest onUploadFailureResponse", error);
                    if (listener != null)
                        listener.onUploadFailureResponse(error);
                    MixpanelWrapper.getInstance(context).trackEvent("system mobile device_calibration upload request unsuccessful", "device_calibration_v2",
                            MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
                }
            });

        } catch (Throwable ex) {
            Logger.e(TAG, "sendRequest error", new GeneralSdkException("DeviceCalibrationV2 sendRequest error", ex));
        }
    }
}
