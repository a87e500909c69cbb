/*
 * Collects a fixed number of camera preview frames for a tilt capture and hands them to an upload
 * service. Each frame from getFrameListener goes to handleCameraFrame, which resumes the camera
 * output (unless manual frames mode is on) and, until countDown frames are reached, passes the
 * frame to handleTiltFrame. handleTiltFrame posts to the UI thread, waits delayBetweenPictures
 * through SendFrameQueue, assigns an image number and queues a TiltFrameOperationThread on
 * opreationQueue. Each finished task appends its CameraData to cameraDataArrayList. When that list
 * reaches countDown, a processing page or a check mark and loading view is shown, and startUpload
 * passes the whole list to tiltUploadService.
 */
package com.melriro.core.tilt;

import android.app.Activity;

import com.melriro.core.NextActionService;
import com.melriro.core.Orchestrator2;
import com.melriro.core.SendFrameQueue;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.actions.handlers.ShowCheckMarkActionHandler;
import com.melriro.core.actions.models.InstructionAction;
import com.melriro.core.camera.CameraParameters;
import com.melriro.core.camera.output.IFrameListener;
import com.melriro.core.camera.utils.CameraTestHelper;
import com.melriro.core.draft.GlobalListenerToFragment;
import com.melriro.core.frames.controllers.ICameraHandler;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.frames.process.IEditBitmapAction;
import com.melriro.core.perflavor.PerFlavorManager;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.tilt.upload.ITiltUploadService;
import com.melriro.core.tilt.upload.TiltUploadVideoService;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;
import com.melriro.core.ui.abstractionlayer.IShowLoadingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * reset and onInstructionFinish do nothing here, so all work is driven by the frame listener.
 */
public class TiltBulkHandler implements ICameraHandler {
    private static final String TAG = TiltBulkHandler.class.getSimpleName();

    protected Activity activity;
    protected GlobalListenerToFragment globalListenerToFragment;
    protected HashMap<String, Object> extraData;
    protected Orchestrator2 opreationQueue;
    /**
     * Stays 0 in this class and is passed to tiltUploadService.run as the starting index.
     */
    protected int tiltCurrentIndex = 0;
    /**
     * Filled by the onFinish callbacks of the frame tasks. Its size, not tiltNum, decides when the
     * upload starts. The capacity of 80 is only a sizing hint.
     */
    protected ArrayList<CameraData> cameraDataArrayList = new ArrayList<CameraData>(80);
    protected int compress;
    /**
     * Number of frames that have been given an image number. It is incremented under the
     * TiltBulkHandler monitor in the delayed task, and handleCameraFrame also reads it to decide
     * when to stop.
     */
    protected int tiltNum = 0;
    protected int numberOfImages;
    protected SimpleDateFormat dateFormatGmt;
    protected String cropMode;
    protected CropArea cropArea;
    protected int maxSeries;
    protected String version;
    protected ITiltUploadService tiltUploadService;
    protected BaseAction[] instructionActionsArray;
    protected String url;
    /**
     * Target frame count. Both the numbering in handleTiltFrame and the upload trigger in onFinish
     * compare against it.
     */
    protected int countDown;
    protected boolean isInTiltError = false;
    /**
     * True when the upload service is a TiltUploadVideoService. Each frame task receives it and
     * then also writes its JPEG to the cache directory.
     */
    protected boolean isTiltUploadVideo;
    /**
     * Delay handed to SendFrameQueue.runWithDelay before each frame is numbered and queued.
     */
    private int delayBetweenPictures;
    private BaseAction[] showProcessingPageActionArray;

    private IEditBitmapAction cropType;


    /**
     * Delegates to init. The activity must implement GlobalListenerToFragment, and for later steps
     * ICameraContainer and IShowLoadingView, because the code casts it to each of these; a missing
     * interface throws ClassCastException at the cast.
     */
    public TiltBulkHandler(Activity activity, int compress, HashMap<String, Object> extraData, String cropMode, CropArea cropArea,
                           ITiltUploadService tiltUploadService, BaseAction[] instructionActionsArray, String url, final int delayBetweenPictures
            , BaseAction[] showProcessingPageActionArray) {
        init(activity, compress, extraData, cropMode, cropArea, tiltUploadService, instructionActionsArray, url, delayBetweenPictures, showProcessingPageActionArray);
    }

    private void init(Activity activity, int compress, HashMap<String, Object> extraData, String cropMode, CropArea cropArea, final ITiltUploadService tiltUploadService, BaseAction[] instructionActionsArray, String url, final int delayBetweenPictures, BaseAction[] showProcessingPageActionArray) {
        this.activity = activity;
        this.extraData = extraData;
        globalListenerToFragment = (GlobalListenerToFragment) activity;
        this.cropMode = cropMode;
        this.cropArea = cropArea;
        this.tiltUploadService = tiltUploadService;
        this.instructionActionsArray = instructionActionsArray;
        this.url = url;


        // Each handler gets its own queue with consumer size 1. Every numbered frame becomes one
        // task on it.
        opreationQueue = new Orchestrator2();
        opreationQueue.setConsumerSize(1);

        // Read once and stamped into every frame's extra data under "version".
        version = Preferences.getInstance(this.activity).getVersion();

        // Capture times of all frames are formatted with this one instance, in UTC and with
        // milliseconds.
        dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The casts unbox Integer values: a missing key gives a NullPointerException, and a value
        // of another type gives a ClassCastException.
        numberOfImages = (int) extraData.get("numOfPictures");
        maxSeries = (int) extraData.get("maxSeries");

        // outside the lab a full run covers all series
        if (!Preferences.getInstance(this.activity).isLab()) {
            // For example, numOfPictures 20 and maxSeries 3 give countDown 60 outside the lab, and
            // 20 in the lab.
            countDown = numberOfImages * maxSeries;
        } else {
            countDown = numberOfImages;
        }
        this.compress = compress;
        isTiltUploadVideo = (tiltUploadService instanceof TiltUploadVideoService);
        this.delayBetweenPictures = delayBetweenPictures;
        this.showProcessingPageActionArray = showProcessingPageActionArray;

        MixpanelWrapper.getInstance(this.activity).trackEvent("act mobile tilt start taking pictures", "tilt", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
        // When the test helper enables the frame counter, it is hidden at start. handleCameraFrame
        // then redisplays it with tiltNum on each frame.
        if (CameraTestHelper.get().isShowTiltFramesCountIndicator()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ICameraContainer) activity).getCameraView().hideCountTiltFrames();
                }
            });
        }
    }

    @Override
    public void reset() {


    }

    /**
     * The counter update is posted to the UI thread, so it shows tiltNum as read when the post
     * runs, not when the frame arrived.
     */
    private void handleCameraFrame(byte[] data, CameraParameters parameters) {
        if (CameraTestHelper.get().isShowTiltFramesCountIndicator()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ICameraContainer) activity).getCameraView().displayCountTiltFrames(tiltNum);

                }
            });
        }
        // In manual frames mode the output is not resumed, so the next frame waits for an outside
        // command. Otherwise resume lets the next frame arrive.
        if (PerFlavorManager.get().getAutomationConfiguration().getIsTiltManualFramesModeOn()) {
            Logger.d(TAG, "handleCameraFrame not proceeding to next frame until command");
        } else {
            Logger.i(TAG, "handleCameraFrame tiltNum " + tiltNum + " countDown " + countDown);
            ((ICameraContainer) activity).getCameraFunctionalityWrapper().getCameraOutput().resume();
        }

        // Once tiltNum reaches countDown, the output is halted and its handler cleared so no more
        // frames arrive, and the current frame is dropped. Frames that arrive before the delayed
        // tasks have raised tiltNum still reach handleTiltFrame, which is why the delayed task
        // repeats this check.
        if (tiltNum >= countDown) {

            Logger.i(TAG, "onStopListener " + tiltNum);
            ((ICameraContainer) activity).getCameraFunctionalityWrapper().getCameraOutput().halt();
            ((ICameraContainer) activity).getCameraFunctionalityWrapper().getCameraOutput().setHandler(null);
            MixpanelWrapper.getInstance(activity).trackEvent("system mobile tilt finish taking pictures", "tilt", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
        } else {
            handleTiltFrame(data, parameters);
        }
    }

    /**
     * Listener returned by getFrameListener. It forwards every frame to handleCameraFrame.
     */
    final IFrameListener iGenerateDataFromPic = new IFrameListener() {
        @Override
        public void onCameraDataRead(byte[] data, CameraParameters cameraParameters) {
            handleCameraFrame(data, cameraParameters);
        }
    };


    @Override
    public IFrameListener getFrameListener() {
        return iGenerateDataFromPic;
    }

    /**
     * Because of the post, runWithDelay is always called from the UI thread.
     */
    private void handleTiltFrame(final byte[] data, final CameraParameters cameraPropertiesBuilder) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Frames are spaced by delayBetweenPictures. The delayed task takes its image number
                // under a lock and stops once countDown frames are taken.
                SendFrameQueue.getInstance().runWithDelay(new Runnable() {
                    @Override
                    public void run() {
                        final int imageNum;
                        synchronized (TiltBulkHandler.this) {
                            if (tiltNum >= countDown) return;
                            // Post-increment means the first task gets image number 0. With
                            // countDown 60, the numbers run from 0 to 59.
                            imageNum = tiltNum++;
                        }
                        Logger.i(TAG, "tilt++ = tiltNum " + imageNum);
                        // The capture time is taken when the delayed task runs, not when the frame
                        // arrived.
                        TiltFrameOperationThread operationThread = new TiltFrameOperationThread(cameraPropertiesBuilder, data, compress,
                                imageNum, version, dateFormatGmt.format(new Date()), activity, new TiltFrameOperationThread.TiltFrameOperationListener() {
                            @Override
                            public void onFinish(CameraData cameraData) {
                                // The list grows by one per finished task, in completion order
                                // rather than image-number order.
                                cameraDataArrayList.add(cameraData);
                                Logger.i(TAG, "finish operation tiltNum " + cameraDataArrayList.size());

                                // The equality test fires at most once per run, because the guard
                                // above allows at most countDown tasks. With countDown 60, it
                                // fires on the 60th finished frame.
                                if (cameraDataArrayList.size() == countDown) {

                                    Logger.i(TAG, "runTiltRequest ");
                                    // A configured processing-page action list takes precedence
                                    // over the default check mark and loading view.
                                    if (showProcessingPageActionArray != null) {
                                        NextActionService.getInstance().executeActions(activity, showProcessingPageActionArray);
                                    } else {
                                        showCheckmarkAndLoading();
                                    }

                                    // The upload starts right after the UI actions are triggered,
                                    // without waiting for them to finish.
                                    startUpload();
                                } else {

                                    if (tiltNum == 40) {
                                        Logger.d(TAG, "runTiltRequest took 40 images");
                                    }
                                }
                            }
                        }, cropMode, cropArea, extraData, numberOfImages, isTiltUploadVideo);


                        opreationQueue.execute(operationThread);
                    }
                }, delayBetweenPictures);

            }
        });
    }

    /**
     * Does nothing in lab mode or when the upload service already reports an error. It plays a
     * check mark with the sound of the first instruction action, then shows loading with the
     * remaining actions. The first element must be an InstructionAction, and an empty array throws
     * from copyOfRange.
     */
    private void showCheckmarkAndLoading() {
        if (Preferences.getInstance(activity).isLab() || tiltUploadService.isInTiltError()) {
            return;
        }

        final BaseAction[] newInstructionActionArray = Arrays.copyOfRange(instructionActionsArray, 1, instructionActionsArray.length);

        new ShowCheckMarkActionHandler().setSound(((InstructionAction) (instructionActionsArray[0])).getSound()).after(new Runnable() {
            @Override
            public void run() {
                // The error is checked again because the check mark finishes after startUpload has
                // begun, so the upload may have failed in the meantime.
                if (!tiltUploadService.isInTiltError()) {
                    ((IShowLoadingView) activity).showLoading(newInstructionActionArray);
                }
            }
        }).handle(activity, null);
    }

    /**
     * Requests a garbage collection before handing the full frame list to the upload service,
     * together with tiltCurrentIndex, numberOfImages, url and maxSeries.
     */
    private void startUpload() {
        System.gc();
        tiltUploadService.run(activity, cameraDataArrayList, tiltCurrentIndex, numberOfImages, url, activity, maxSeries);
    }

    @Override
    public Runnable onInstructionFinish() {
        return null;
    }

}
