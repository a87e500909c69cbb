/*
 * Uploads captured tilt frames one series at a time and hands the server's final actions to
 * NextActionService. run stores its arguments in fields, logs a mismatch in the frame count and
 * starts the first request. Each response that contains a SendNextSeriesMultitiltAction advances
 * tiltCurrentIndex and issues the next request from inside the response callback, so series go out
 * strictly one after another. When no such action comes back, or a request fails, the follow-up
 * work is passed to TiltPercentagesService.finishRapidly. In lab mode responses are ignored and
 * failures are only logged and flagged.
 */
package com.melriro.core.tilt.upload;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melriro.core.NextActionService;
import com.melriro.core.Orchestrator2;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.actions.models.SendNextSeriesMultitiltAction;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyTiltException;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.server.requests.RequestsManager;
import com.melriro.core.tilt.TiltPercentagesService;
import com.melriro.core.ui.NativeAlertsManager;

import java.util.ArrayList;

/**
 * Manages tilt upload and trigger the next action from server
 * DEPRECATED
 */
@Deprecated
public class TiltFrameUploadService implements ITiltUploadService {

    private static final String TAG = TiltFrameUploadService.class.getSimpleName();

    /**
     * Set to true by the error callback and not cleared anywhere in this class, so it stays true
     * for the rest of this instance's life.
     */
    private boolean isInTiltError = false;

    /**
     * These hold the arguments of the latest run call and are read later by the asynchronous
     * request callbacks.
     */
    private Activity activity;
    private ArrayList<CameraData> cameraDataArrayList;
    private int tilt_num_times;
    private int tiltCurrentIndex;
    private String url;
    private Context context;
    private int maxSeries;

    public TiltFrameUploadService() {
    }

    @Override
    public void run(Activity activity, ArrayList<CameraData> cameraDataArrayList, int tiltCurrentIndex,
                    int tilt_num_times, String url, Context context, int maxSeries) {
        this.activity = activity;
        this.cameraDataArrayList = cameraDataArrayList;
        this.tiltCurrentIndex = tiltCurrentIndex;
        this.tilt_num_times = tilt_num_times;
        this.url = url;
        this.context = context;
        this.maxSeries = maxSeries;

        int cameraDataArrayListSize = cameraDataArrayList.size();
        // Expected size is frames per series times series count; for example, 10 frames over 3
        // series gives 30. A mismatch is only logged and the upload still goes ahead.
        int expectedTiltArraySize = tilt_num_times * maxSeries;
        if (cameraDataArrayListSize != expectedTiltArraySize) {
            String errorMessage = "tilt array doesn't contain expected number of images [" + expectedTiltArraySize + "]";
            Logger.e(TAG, errorMessage, new LogglyTiltException(errorMessage));
        }

        runTiltRequest();
    }

    @Override
    public boolean isInTiltError() {
        return isInTiltError;
    }

    /*
     * Run tilt frames upload request
     */
    private void runTiltRequest() {
        // The same full frame list is passed on every call; only tiltCurrentIndex changes from one
        // series to the next.
        RequestsManager.get().tiltRequest(
                context,
                cameraDataArrayList,
                tiltCurrentIndex,
                url,
                new Response.Listener<BaseAction[]>() {
                    @Override
                    public void onResponse(final BaseAction[] response) {
                        // In lab mode the whole response is ignored, so no next series is sent and
                        // no actions run.
                        if (!Preferences.getInstance(context).isLab()) {
                            for (BaseAction baseAction : response) {
                                // The first SendNextSeriesMultitiltAction found decides the
                                // outcome; the other actions in that response are not executed.
                                if (baseAction instanceof SendNextSeriesMultitiltAction) {
                                    // not last series, continue upload next series
                                    tiltCurrentIndex++;
                                    // The index is incremented before the call so the new request
                                    // is built for the following series; for example, index 0
                                    // becomes 1.
                                    runTiltRequest();

                                    // track event to mixpanel
                                    if (baseAction.mixpanelEvent != null) {
                                        MixpanelWrapper.getInstance(context).trackEvent(baseAction.mixpanelEvent);
                                    }
                                    return;
                                }
                            }

                            // This is reached only when no action asks for another series, and
                            // then the whole response array is executed.
                            TiltPercentagesService.get().finishRapidly(new Runnable() {
                                @Override
                                public void run() {
                                    // tilt succeeded. last series entered
                                    NextActionService.getInstance().executeActions(activity, response);
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The flag is set before the lab check, so it is raised in lab mode too.
                        isInTiltError = true;
                        String errorMessage = "tilt upload request failed: " + volleyError;
                        Logger.e(TAG, errorMessage, new LogglyTiltException(errorMessage));
                        // As in the video upload, the alert follows once progress reaches 1.
                        if (!Preferences.getInstance(context).isLab()) {
                            TiltPercentagesService.get().finishRapidly(new Runnable() {
                                @Override
                                public void run() {
                                    // Orchestrator state is reset before the failure alert is
                                    // shown.
                                    Orchestrator2.getInstance().reset();
                                    NativeAlertsManager.get().showTiltRequestFailedAlert(activity);
                                }
                            });
                        }
                    }
                },
                tilt_num_times
        );
    }

}
