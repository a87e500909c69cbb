/*
 * Builds a video from cached tilt images, uploads it together with the collected RequestData list,
 * and acts on the actions the server returns. run stores the session inputs, clears the error flag
 * and calls initVideoService. That method asks the flavor's video wrapper to build series 1
 * asynchronously; its callback stores the file and calls runRequest.
 * startSendNextSeriesMultitiltAction repeats this for the next index as series 2 and depends on
 * run having already set videoService, context and the other fields. A response containing a
 * GoToNextPageAction waits for the progress spinner to finish before executing. Upload errors set
 * isInTiltError and, outside lab mode, show an alert once the spinner completes.
 */
package com.talrabex.corelib.tilt.upload;

import android.app.Activity;
import android.content.Context;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.models.GoToNextPageAction;
import com.talrabex.corelib.actions.models.SendNextSeriesMultitiltAction;
import com.talrabex.corelib.camera.frames.data.RequestData;
import com.talrabex.corelib.perflavor.PerFlavorManager;
import com.talrabex.corelib.perflavor.api.ICodecVideoWrapper;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.ServerErrorSdkException;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.server.repositories.TiltVideoRepository;
import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.tilt.TiltPercentagesService;
import com.talrabex.corelib.tilt.compress.CodecVideoListeners;
import com.talrabex.corelib.ui.managers.NativeAlertsManager;
import com.talrabex.corelib.utils.JsonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class TiltUploadVideoService implements ITiltUploadService {

    private static final String TAG = "TiltUploadVideoService";
    private static TiltUploadVideoService instance = null;

    private Activity activity;
    private ArrayList<RequestData> requestDataArrayList;
    private int tiltCurrentIndex;
    private int imagesInSeries;
    private String url;
    private Context context;
    private ICodecVideoWrapper videoService;

    private File videoFileToSend;

    /**
     * Set when each upload starts; used only to report the request duration in the error log.
     */
    private long mRequestStartTime;
    private long videoRequestSize;
    private SimpleDateFormat dateFormatGmt;
    private boolean isInTiltError = false;

    public static TiltUploadVideoService get() {
        if (instance == null) {
            instance = new TiltUploadVideoService();
        }
        return instance;
    }

    public void run(Activity activity, ArrayList<RequestData> requestDataArrayList, int tiltCurrentIndex, int imagesInSeries, String url, Context context, int numberOfImages) {
        this.activity = activity;
        this.requestDataArrayList = requestDataArrayList;
        this.tiltCurrentIndex = tiltCurrentIndex;
        this.imagesInSeries = imagesInSeries;
        this.url = url;
        this.context = context;
        this.dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        this.dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Cleared on each run so a new upload does not report an earlier failure.
        this.isInTiltError = false;
        initVideoService();
    }

    @Override
    public boolean isInTiltError() {
        return this.isInTiltError;
    }

    private void initVideoService() {
        MixpanelSDK.INSTANCE.trackEvent("system mobile tilt load ffmpeg", "tilt",  MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

        this.videoService = PerFlavorManager.get().getFfmpegWrapper();

        // The series number is fixed at 1 here; this path always handles the first series.
        MixpanelSDK.INSTANCE.trackEvent("system mobile tilt series " + 1 + " start preparing video", "tilt",  MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

        // Passes the same "tilt" name that TiltFrameOperationThread uses for its cache
        // subdirectory. The upload starts only from the completion callback, after videoFileToSend
        // is set.
        this.videoService.createVideoFromInnerFilesImages(this.context, tiltCurrentIndex, imagesInSeries, "tilt", new  CodecVideoListeners.ListenToFinishCreateVideo() {
            @Override
            public void onFinishExecute(File videoFile) {
                videoFileToSend = videoFile;
                MixpanelSDK.INSTANCE.trackEvent("system mobile tilt series " + 1 + " finish preparing video", "tilt",  MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
                runRequest(1);
            }
        });
    }

    public void startSendNextSeriesMultitiltAction(SendNextSeriesMultitiltAction action) {
        MixpanelSDK.INSTANCE.trackEvent("system mobile tilt series " + 2 + " start preparing video", "tilt",  MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
        // Moves to the next index before building, so each call produces the next series, although
        // its events and runRequest are always labelled series 2.
        this.tiltCurrentIndex++;
        this.videoService.createVideoFromInnerFilesImages(context, tiltCurrentIndex, imagesInSeries, "tilt", new  CodecVideoListeners.ListenToFinishCreateVideo() {
            @Override
            public void onFinishExecute(File videoFile) {
                videoFileToSend = videoFile;
                MixpanelSDK.INSTANCE.trackEvent("system mobile tilt series " + 2 + " finish preparing video", "tilt",  MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
                runRequest(2);
            }
        });
        // Tracked right away, before the video for this series is ready.
        if (action.mixpanelEvent != null) {
            MixpanelSDK.INSTANCE.trackEvent(action.mixpanelEvent);
        }
    }

    private void runRequest(int series) {
        MixpanelSDK.INSTANCE.trackEvent("system mobile tilt series " + series + " start upload", "tilt",  MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
        this.mRequestStartTime = System.currentTimeMillis();
        TiltVideoRepository tiltVideoRepository = new TiltVideoRepository(this.context);
        // Both callbacks use the series passed in, so events and the error alert name the series
        // that was actually uploaded.
        tiltVideoRepository.doRequest(this.url, this.requestDataArrayList, videoFileToSend, imagesInSeries, tiltCurrentIndex, null, null)
                .subscribe(jsonElement -> {
                    BaseAction[] responseArray = JsonUtils.parseToBaseActionArray(jsonElement.getAsJsonArray());
                    MixpanelSDK.INSTANCE.trackEvent("system mobile tilt series " + series + " finish upload", "tilt",  MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
                    // The whole response array is executed only after the spinner finishes
                    // rapidly. The return ends the lambda so the immediate execution below is
                    // skipped; without it the actions would run twice.
                    for (BaseAction baseAction : responseArray) {
                        if (baseAction instanceof GoToNextPageAction) {
                            TiltPercentagesService.get().finishRapidly(new Runnable() {
                                @Override
                                public void run() {
                                    NextActionService.getInstance().executeActions(activity, responseArray);
                                }
                            });
                            return;
                        }
                    }

                    // When no navigation action is present, the actions run immediately while the
                    // spinner keeps running.
                    NextActionService.getInstance().executeActions(activity, responseArray);
                }, throwable ->  {
                    // Elapsed time since runRequest started, attached to the logged server error.
                    long requestTime = System.currentTimeMillis() - mRequestStartTime;
                    Logger.e("tiltVideoRequest", "tiltVideoRequest: onErrorResponse " + throwable.getMessage(),
                            new ServerErrorSdkException("send tiltVideoRequest got error response", throwable, url,
                                    throwable.getMessage(), requestTime));
                    tiltError(throwable, series);
                });
    }

    /**
     * In lab mode only the flag is set: the spinner is not finished and no alert appears.
     * Otherwise the orchestrator is reset before the failure alert for the given series is shown.
     */
    public void tiltError(Throwable throwable, int series) {
        isInTiltError = true;
        if (!Preferences.getInstance(context).isLab()) {
            TiltPercentagesService.get().finishRapidly(() -> {
                Orchestrator2.getInstance().reset();
                NativeAlertsManager.get().showTiltRequestFailedAlert(activity, throwable, series);
            });
        }
    }
}
