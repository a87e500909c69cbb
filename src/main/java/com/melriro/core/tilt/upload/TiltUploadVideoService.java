/*
 * Turns each tilt series of cached frames into a video file and uploads it, chaining series until
 * the server stops asking for more, then runs the server's actions. run stores its arguments and
 * calls initVideoService, whose encoder callback stores the file in videoFileToSend and calls
 * runRequest(1). A response carrying SendNextSeriesMultitiltAction advances tiltCurrentIndex,
 * encodes the next video and calls runRequest with the series number plus one, so encoding and
 * upload alternate. Analytics events mark each start and finish of preparing and uploading. A
 * failed request sets the error flag and, outside lab mode, resets the orchestrator and shows an
 * alert.
 */
package com.melriro.core.tilt.upload;

import android.app.Activity;
import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melriro.core.NextActionService;
import com.melriro.core.Orchestrator2;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.actions.models.SendNextSeriesMultitiltAction;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.perflavor.PerFlavorManager;
import com.melriro.core.perflavor.api.ICodecVideoWrapper;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyServerErrorException;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.server.requests.RequestsManager;
import com.melriro.core.server.requests.TiltVideoRequest;
import com.melriro.core.tilt.TiltPercentagesService;
import com.melriro.core.tilt.compress.CodecVideoListeners;
import com.melriro.core.ui.NativeAlertsManager;
import com.melriro.core.utils.NetworkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Manages tilt upload and trigger the next action from server
 */
public class TiltUploadVideoService implements ITiltUploadService {

    private static final String TAG = TiltUploadVideoService.class.getSimpleName();

    /**
     * Raised by the error callback and not cleared afterwards anywhere in this class.
     */
    private boolean isInTiltError = false;

    private Activity activity;
    private ArrayList<CameraData> cameraDataArrayList;
    private int tilt_num_times;
    /**
     * This counter is passed both to the encoder and to the request, and it advances by one for
     * each SendNextSeriesMultitiltAction received.
     */
    private int tiltCurrentIndex;
    private String url;
    private Context context;

    private SimpleDateFormat dateFormatGmt;

    private ICodecVideoWrapper videoService;

    /**
     * Holds the video for the current series. Each encoder callback writes it and runRequest reads
     * it, so it must be set before runRequest runs.
     */
    private File videoFileToSend;

    private long videoRequestSize;

    /**
     * Holds the latest request built by runRequest; the error callback reads it to log the
     * multipart body size.
     */
    private TiltVideoRequest videoRequest;

    /**
     * Becomes true once the first video is ready, so a later run on the same instance skips
     * encoding and starts no upload.
     */
    private boolean ffmpegLoaded = false;

    public TiltUploadVideoService() {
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

        // The pattern gives millisecond precision, and the zone is set to UTC so that formatted
        // times don't depend on the device's zone.
        dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        initVideoService();
    }

    @Override
    public boolean isInTiltError() {
        return isInTiltError;
    }

    private void initVideoService() {
        // This event is tracked on every call, even when ffmpegLoaded skips the encoding below.
        MixpanelWrapper.getInstance(context).trackEvent("system mobile tilt load ffmpeg", "tilt", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

        if (!ffmpegLoaded) {

            videoService = PerFlavorManager.get().getFfmpegWrapper();

            MixpanelWrapper.getInstance(context).trackEvent("system mobile tilt series 1 start preparing video", "tilt", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

            // The first video uses whatever tiltCurrentIndex run received, while its analytics
            // label is always series 1.
            videoService.createVideoFromInnerFilesImages(context, tiltCurrentIndex, tilt_num_times, new CodecVideoListeners.ListenToFinishCreateVideo() {
                @Override
                public void onFinishExecute(File video) {
                    videoFileToSend = video;

                    ffmpegLoaded = true;

                    // mixpanel event
                    MixpanelWrapper.getInstance(context).trackEvent("system mobile tilt series 1 finish preparing video", "tilt", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

                    // The upload starts only from this callback, after videoFileToSend has been
                    // set.
                    runRequest(1);
                }
            });

        }
    }

    private void runRequest(final int seriesIndex) {
        // seriesIndex is a 1-based label used for analytics and the error extra data; the request
        // itself uses tiltCurrentIndex and videoFileToSend.
        MixpanelWrapper.getInstance(context).trackEvent("system mobile tilt series " + seriesIndex + " start upload", "tilt", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

        // The start time is captured for each call, so the duration logged on failure covers only
        // this series' request.
        final long mRequestStartTime = System.currentTimeMillis();

        // tiltCurrentIndex and videoFileToSend are evaluated here when the request is built, so
        // later changes to them don't affect this request.
        videoRequest = RequestsManager.get().tiltVideoRequest(
                context,
                cameraDataArrayList,
                url,
                new Response.Listener<BaseAction[]>() {
                    @Override
                    public void onResponse(final BaseAction[] response) {

                        MixpanelWrapper.getInstance(context).trackEvent("system mobile tilt series " + seriesIndex + " finish upload", "tilt", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

                        // Success is handled the same whether or not lab mode is on; only the
                        // error path checks it.
                        for (BaseAction baseAction : response) {
                            if (baseAction instanceof SendNextSeriesMultitiltAction) {
                                // not last series, continue upload next series
                                MixpanelWrapper.getInstance(context).trackEvent("system mobile tilt series " + (seriesIndex + 1) + " start preparing video", "tilt", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

                                // The index is incremented before encoding so the encoder reads
                                // the next series' frames and the next request carries the new
                                // index; for example, series 1 at index 0 leads to series 2 at
                                // index 1.
                                tiltCurrentIndex++;

                                videoService.createVideoFromInnerFilesImages(context, tiltCurrentIndex, tilt_num_times, new CodecVideoListeners.ListenToFinishCreateVideo() {
                                    @Override
                                    public void onFinishExecute(File video) {
                                        videoFileToSend = video;

                                        MixpanelWrapper.getInstance(context).trackEvent("system mobile tilt series " + (seriesIndex + 1) + " finish preparing video", "tilt", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

                                        // The next upload starts only from this encoder callback,
                                        // so each request follows a successful one and a finished
                                        // video.
                                        runRequest(seriesIndex + 1);
                                    }
                                });

                                // track event to mixpanel
                                if (baseAction.mixpanelEvent != null) {
                                    MixpanelWrapper.getInstance(context).trackEvent(baseAction.mixpanelEvent);
                                }
                                // Returning here skips the final action execution, and the other
                                // actions in this response are not run.
                                return;
                            }
                        }

                        // This is reached only when no action asks for another series, and the
                        // whole response array is then executed inside the finishRapidly callback.
                        TiltPercentagesService.get().finishRapidly(new Runnable() {
                            @Override
                            public void run() {
                                // tilt succeeded. last series entered
                                NextActionService.getInstance().executeActions(activity, response);
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError volleyError) {
                        // Measure upload duration
                        long requestDuration = System.currentTimeMillis() - mRequestStartTime;

                        // The readable error text goes into the logged exception together with the
                        // URL and the request duration.
                        String volleyErrorMessage = NetworkUtils.getVolleyErrorMessage(volleyError);

                        // videoRequest is the field assigned when the request was built; because
                        // series are chained one at a time, it refers to the request that failed.
                        Logger.e(TAG,
                                "runTiltVideoRequest onErrorResponse tilt request returned with error, request size:" +
                                        videoRequest.getMultipartEntity().getContentLength(),
                                new LogglyServerErrorException("TiltUploadVideoService got error response for upload request", volleyError, url, volleyErrorMessage, requestDuration)
                        );

                        // The flag is raised before the lab check, so it is set in lab mode too.
                        isInTiltError = true;

                        if (!Preferences.getInstance(context).isLab()) {
                            TiltPercentagesService.get().finishRapidly(new Runnable() {
                                @Override
                                public void run() {
                                    //Reset orchestrator variables
                                    Orchestrator2.getInstance().reset();
                                    // track event to mixpanel
                                    HashMap<String, String> extraData = new HashMap<>();
                                    extraData.put("tilt_series", String.valueOf(seriesIndex));
                                    // A NoConnectionError is tracked as a network error and every
                                    // other Volley error as a response failure, both tagged with
                                    // the 1-based series number.
                                    if (volleyError instanceof NoConnectionError) {
                                        MixpanelWrapper.getInstance(context).setExtraData(extraData).
                                                trackEvent("system mobile tilt network error response", volleyError.getMessage(), MixpanelEventType.SYSTEM, MixpanelCategory.CRITICAL);
                                    } else {
                                        MixpanelWrapper.getInstance(context).setExtraData(extraData).
                                                trackEvent("system mobile tilt response failure", volleyError.getMessage(), MixpanelEventType.SYSTEM, MixpanelCategory.CRITICAL);
                                    }
                                    // Show corresponding alert dialog
                                    NativeAlertsManager.get().showTiltRequestFailedAlert(activity);
                                }
                            });
                        }
                    }
                },
                videoFileToSend,
                tiltCurrentIndex,
                tilt_num_times
        );
    }

}
