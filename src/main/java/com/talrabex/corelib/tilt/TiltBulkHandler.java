/*
 * Acts as the camera handler for a tilt capture. Each frame from the listener goes to
 * handleCameraFrame, which updates the view and resumes or halts the camera output, then passes
 * the frame to handleTiltFrame. That method posts to the UI thread and schedules a delayed task on
 * SendFrameQueue. The task claims a frame index under a lock and runs a TiltFrameOperationThread
 * on a single-consumer orchestrator. When countDown results are collected, it shows a processing
 * page or a checkmark with loading, then starts the upload through TiltUploadVideoService.
 */
package com.talrabex.corelib.tilt;

import android.app.Activity;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.handlers.ShowCheckMarkActionHandler;
import com.talrabex.corelib.actions.models.InstructionAction;
import com.talrabex.corelib.camera.frames.SendFrameQueue;
import com.talrabex.corelib.camera.frames.controllers.ICameraHandler;
import com.talrabex.corelib.camera.frames.data.RequestData;
import com.talrabex.corelib.camera.frames.process.IEditBitmapAction;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.camera.output.IFrameListener;
import com.talrabex.corelib.camera.utils.CameraTestHelper;
import com.talrabex.corelib.perflavor.PerFlavorManager;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.tilt.upload.TiltUploadVideoService;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;
import com.talrabex.corelib.ui.abstractionlayer.IShowLoadingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Captures the series of tilt frames and uploads them once all are processed.
 *
 * */
public class TiltBulkHandler implements ICameraHandler {
    private static final String TAG = "TiltBulkHandler";
    /**
     * When non-null, these actions run at completion instead of the checkmark and loading step.
     */
    private BaseAction[] showProcessingPageActionArray;
    protected int numberOfImages;
    protected boolean isTiltUploadVideo;
    protected SimpleDateFormat dateFormatGmt;
    protected HashMap<String, Object> extraData;
    protected Activity activity;
    protected int compress;

    protected String version;
    protected ArrayList<RequestData> requestDataArrayList;
    protected String url;
    protected int maxSeries;
    protected String cropMode;
    protected CropArea cropArea;
    /**
     * Count of frame indexes claimed so far; it is incremented only while holding this handler's
     * lock.
     */
    protected int tiltNum = 0;
    /**
     * Not changed in this class; it is passed as-is to the upload service.
     */
    protected int tiltCurrentIndex = 0;
    protected boolean isInTiltError = false;
    /**
     * Total number of frames to capture and results to collect before uploading.
     */
    protected int countDown;
    protected BaseAction[] instructionActionsArray;
    /**
     * Consumer size is set to 1, so frame operations are fed through one consumer.
     */
    protected Orchestrator2 opreationQueue;
    private IEditBitmapAction cropType;
    /**
     * Delay applied to each frame task on SendFrameQueue before it claims an index.
     */
    private int delayBetweenPictures;

    /**
     * The results list is pre-sized for 80 entries. extraData must hold Integer values for
     * numOfPictures and maxSeries, or the casts and unboxing in init throw.
     */
    public TiltBulkHandler(Activity activity, int compress, HashMap<String, Object> extraData, String cropMode, CropArea cropArea, BaseAction[] actionArray, String url, int delayBetweenPictures, BaseAction[] showProcessingPageActionArray) {
        this.requestDataArrayList = new ArrayList<RequestData>(80);
        init(activity, compress, extraData, cropMode, cropArea, actionArray, url, delayBetweenPictures, showProcessingPageActionArray);
    }

    private void init(Activity activity, int compress, HashMap<String, Object> extraData, String cropMode, CropArea cropArea, BaseAction[] instructionActionsArray, String url, int delayBetweenPictures, BaseAction[] showProcessingPageActionArray) {
        this.activity = activity;
        this.extraData = extraData;
        this.cropMode = cropMode;
        this.cropArea = cropArea;
        this.instructionActionsArray = instructionActionsArray;
        this.url = url;
        opreationQueue = new Orchestrator2();
        opreationQueue.setConsumerSize(1);

        version = Preferences.getInstance(this.activity.getApplicationContext()).getVersion();
        // Per-frame timestamps are UTC with milliseconds, formatted when each operation is built.
        dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        numberOfImages = (Integer) extraData.get("numOfPictures");
        maxSeries = (Integer) extraData.get("maxSeries");
        // For example, numOfPictures 20 and maxSeries 2 give 40 frames outside lab mode and 20 in
        // lab mode.
        if (!Preferences.getInstance(this.activity.getApplicationContext()).isLab()) {
            countDown = numberOfImages * maxSeries;
        } else {
            countDown = numberOfImages;
        }


        this.compress = compress;
        // Always true here; it is handed to every frame operation.
        isTiltUploadVideo = true;


        this.delayBetweenPictures = delayBetweenPictures;
        this.showProcessingPageActionArray = showProcessingPageActionArray;

        // Records an analytics event marking the start of capture.
        MixpanelSDK.INSTANCE.trackEvent("act mobile tilt start taking pictures", "tilt", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
        // With the test indicator on, the frame counter is hidden at the start; each frame then
        // shows it again with the current count.
        if(CameraTestHelper.get().isShowTiltFramesCountIndicator()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ICameraContainer) activity).getCameraView().hideCountTiltFrames();
                }
            });
        }
    }

    private void handleCameraFrame(final byte[] data,final CameraParameters cameraProperties) {
        if (CameraTestHelper.get().isShowTiltFramesCountIndicator()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ICameraContainer) activity).getCameraView().displayCountTiltFrames(tiltNum);
                }
            });
        }

        // In manual mode the camera output is not resumed, so the next frame waits for a command
        // from outside this class.
        if(PerFlavorManager.get().getAutomationConfiguration().getIsTiltManualFramesModeOn()){
            Logger.d(TAG, "handleCameraFrame not proceeding to next frame until command");
        }
        else{
            Logger.i(TAG, "handleCameraFrame tiltNum " + tiltNum + " countDown " + countDown);
            ((ICameraContainer) activity).getCameraFunctionalityWrapper().getCameraOutput().resume();

        }
        ((ICameraContainer) activity).getCameraView().setRealTimeFocusDistanceValue(cameraProperties.getRealTimeFocusDistance());
        // tiltNum is read here without the lock. The delayed task rechecks it under the lock, so
        // frames that arrive before the count catches up still cannot exceed countDown. Once the
        // count is reached, capture halts, the handler detaches and this frame is dropped.
        if (tiltNum >= countDown) {
            Logger.i(TAG, "onStopListener " + tiltNum);
            ((ICameraContainer) activity).getCameraFunctionalityWrapper().getCameraOutput().halt();
            ((ICameraContainer) activity).getCameraFunctionalityWrapper().getCameraOutput().setHandler(null);
            MixpanelSDK.INSTANCE.trackEvent("system mobile tilt finish taking pictures", "tilt", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
        }
        else {
            handleTiltFrame(data, cameraProperties);
        }
    }

    private void handleTiltFrame(final byte[] data, final CameraParameters cameraProperties) {

        // Each frame is first posted to the UI thread, then run on SendFrameQueue after
        // delayBetweenPictures. The delayed task takes its index from tiltNum under a lock and
        // stops once countDown frames are taken, so each operation gets its own index.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SendFrameQueue.getInstance().runWithDelay(new Runnable() {
                    @Override
                    public void run() {
                        final int imageNum;
                        synchronized (TiltBulkHandler.this) {
                            if (tiltNum >= countDown) return;
                            // Claims the next index; the first task gets 0 and leaves tiltNum at
                            // 1.
                            imageNum = tiltNum++;
                        }
                        Logger.i(TAG, "tilt++ = tiltNum " + imageNum);
                        TiltFrameOperationThread thread = new TiltFrameOperationThread((ICameraContainer) activity, cameraProperties, data, compress,
                                imageNum, version, dateFormatGmt.format(new Date()),
                                activity.getApplicationContext(), new TiltFrameOperationThread.TiltFrameOperationListener() {
                            @Override
                            public void onFinish(RequestData requestData) {

                                // Completion is judged on collected results, not claimed indexes.
                                // The upload therefore starts only when every operation has
                                // finished; with countDown 40, the 40th result triggers it.
                                requestDataArrayList.add(requestData);
                                Logger.i(TAG, "finish operation tiltNum " + requestDataArrayList.size());

                                if (requestDataArrayList.size() == countDown) {
                                    Logger.i(TAG, "runTiltRequest ");
                                    if (showProcessingPageActionArray != null) {
                                        NextActionService.getInstance().executeActions(activity, showProcessingPageActionArray);
                                    } else {
                                        showCheckmarkAndLoading();

                                    }
                                    startUpload();
                                }
                                else if (tiltNum == 40) {
                                    Logger.d(TAG, "runTiltRequest took 40 images");
                                }

                            }
                        }, cropMode, cropArea, extraData, numberOfImages, isTiltUploadVideo, "tilt");
                        opreationQueue.execute(thread);
                    }
                },delayBetweenPictures);
            }
        });
    }

    /**
     * Skipped in lab mode or while the upload service reports a tilt error. The first instruction
     * action must be an InstructionAction, since its sound plays with the checkmark. The rest are
     * shown as loading afterwards, and the error is checked again at that point.
     */
    private void showCheckmarkAndLoading() {
        if (Preferences.getInstance(activity.getApplicationContext()).isLab() || TiltUploadVideoService.get().isInTiltError()) {
            return;
        }

        BaseAction[] newInstructionActionArray = Arrays.copyOfRange(instructionActionsArray, 1, instructionActionsArray.length);
        new ShowCheckMarkActionHandler()
                .setSound(((InstructionAction) instructionActionsArray[0]).getSound())
                .after(new Runnable() {
                    @Override
                    public void run() {
                        if (!TiltUploadVideoService.get().isInTiltError()) {

                            ((IShowLoadingView) activity).showLoading(newInstructionActionArray);
                        }
                    }
                })
                .handle(activity, null);
    }

    private void startUpload() {
        // Requests a garbage collection before the upload.
        System.gc();

        // Hands over the full list of collected results along with the series settings.
        TiltUploadVideoService.get().run(activity, requestDataArrayList, tiltCurrentIndex, numberOfImages, url, activity.getApplicationContext(), maxSeries);
    }




    @Override
    public IFrameListener getFrameListener() {
        // The returned listener feeds every camera frame into handleCameraFrame.
        return iGenerateDataFromPic;
    }


    @Override
    public Runnable onInstructionFinish() {
        // Returns null, so there is no follow-up task after instructions.
        return null;
    }

    @Override
    public void reset() {

    }

    /**
     * Created once per handler and returned by getFrameListener each time.
     */
    final IFrameListener iGenerateDataFromPic = new IFrameListener() {
        @Override
        public void onCameraDataRead(byte[] data, CameraParameters params) {
            handleCameraFrame(data, params);
        }
    };


}
