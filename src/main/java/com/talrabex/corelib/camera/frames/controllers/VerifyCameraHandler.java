/*
 * Sends camera frames to a server one at a time and acts on the actions the server returns. Each
 * camera callback is dropped while output is locked, otherwise it is handed to SendFrameQueue. The
 * queued runnable takes the send flag, skips frames taken while focusing, builds the payload
 * (optionally with eye positions from landmark detection) and uploads it with SendFrameImageTask.
 * A reply either frees the camera, so the flag clears and output resumes, or locks output until
 * reset(); a failed request clears the flag and resumes. Two atomic flags and one monitor
 * coordinate the camera callbacks with the server callbacks.
 */
package com.talrabex.corelib.camera.frames.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.managers.PdErrorCheckerService;
import com.talrabex.corelib.camera.frames.FrameScaleAndCropHolder;
import com.talrabex.corelib.camera.frames.SendFrameQueue;
import com.talrabex.corelib.camera.frames.data.GenerateDataForRequest;
import com.talrabex.corelib.camera.frames.data.RequestData;
import com.talrabex.corelib.camera.frames.process.IBitmapListener;
import com.talrabex.corelib.camera.frames.process.IEditBitmapAction;
import com.talrabex.corelib.camera.frames.process.SendFrameImageTask;
import com.talrabex.corelib.camera.listeners.ICameraFunctionalityWrapper;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.camera.output.IFrameListener;
import com.talrabex.corelib.pd.MtcnnOutput;
import com.talrabex.corelib.pd.MtcnnWrapper;
import com.talrabex.corelib.sdk.BackgroundManager;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;
import com.talrabex.corelib.sdk.logs.exceptions.ServerErrorSdkException;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.sensor.SensorManager;
import com.talrabex.corelib.server.IServerCallback;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;
import com.talrabex.corelib.utils.ImageUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The camera side reads frames through getFrameListener() and calls reset() to let frames flow
 * again after a reply has locked output.
 */
public class VerifyCameraHandler implements ICameraHandler {
    private static final String TAG = "VerifyCameraHandler";

    /**
     * Read through get() on each use and may yield null once the activity is collected;
     * getCameraFunctionalityWrapper turns that case into null.
     */
    private final WeakReference<Activity> activity;
    /**
     * The application context outlives the activity and is what Preferences and SendFrameImageTask
     * receive.
     */
    private final Context mContext;
    private final String url;
    /** URLs containing "/pd/" track PD errors. */
    private final boolean pdUrl;
    /**
     * Sent with every frame; the same map is reused, so eye positions found in one frame stay for
     * later frames where no eyes are found.
     */
    private final HashMap<String, Object> extraData = new HashMap<>();

    /**
     * Set when a reply keeps the camera; while set, new frames and later replies are ignored, and
     * only reset() clears it.
     */
    private final AtomicBoolean lockCameraOutput = new AtomicBoolean(false);
    /**
     * True while one frame is being prepared or uploaded, so at most one upload is in flight at a
     * time.
     */
    private final AtomicBoolean lockSendFramesFlag = new AtomicBoolean(false);
    /**
     * Monitor shared by the frame listener and onFrameResponse, so a frame cannot be queued
     * between a reply's check of lockCameraOutput and its setting of it.
     */
    private final Object lock = new Object();

    private final IEditBitmapAction cropType;
    private final int compress;
    /**
     * Both scale-down sizes stay 0 until their setters are called and are read again for every
     * frame.
     */
    private int scaleDownWidth;
    private int scaleDownHeight;
    private boolean shouldDetectFace;

    /**
     * @param extraData values sent with every frame (e.g. "version"); without them the stored
     *                  version is sent
     */
    public VerifyCameraHandler(Activity activity, IEditBitmapAction cropType,
                               int compress, String url, Map<String, String> extraData) {
        this.mContext = activity.getApplicationContext();
        this.activity = new WeakReference<>(activity);
        this.url = url;
        // A null url gives false, so no PD tracking starts.
        this.pdUrl = url != null && url.contains("/pd/");
        this.cropType = cropType;
        this.compress = compress;
        Logger.d(TAG, "created VerifyCameraHandler with url " + url);

        // PD URLs start PD error tracking; reset() repeats this.
        if (pdUrl) {
            PdErrorCheckerService.getInstance().onPdStarted();
        }

        if (extraData != null) {
            // A given map replaces the default entirely: a map holding only "lang" sends no
            // "version" at all.
            this.extraData.putAll(extraData);
        } else {
            this.extraData.put("version", Preferences.getInstance(mContext).getVersion());
        }
    }

    private final IFrameListener frameListener = new IFrameListener() {
        @Override
        public void onCameraDataRead(final byte[] data, final CameraParameters cameraParameters) {
            Logger.d(TAG, "onCameraDataRead");
            // Holding the monitor means that once onFrameResponse sets lockCameraOutput, no later
            // frame reaches the queue.
            synchronized (lock) {
                if (lockCameraOutput.get()) {
                    Logger.d(TAG, "onCameraDataRead but lockCameraOutput true, skipping..");
                    return;
                }

                // Only the runnable does the work; runIfPossible decides whether it runs.
                SendFrameQueue.getInstance().runIfPossible(new Runnable() {
                    @Override
                    public void run() {
                        sendFrame(data, cameraParameters);
                    }
                });
            }
        }
    };

    private void sendFrame(byte[] data, CameraParameters cameraParameters) {
        // Checked inside the queued runnable, so two queued runnables cannot both start uploads.
        if (lockSendFramesFlag.getAndSet(true)) {
            Logger.w(TAG, "onCameraDataRead SendFrameQueue but lockSendFrames active, skipping..");
            return;
        }
        Logger.d(TAG, "onCameraDataRead SendFrameQueue locking send-frame");

        ICameraFunctionalityWrapper cameraFunctionalityWrapper = getCameraFunctionalityWrapper();
        // With no camera there is nothing to resume, so the flag is freed for a later frame to
        // retry.
        if (cameraFunctionalityWrapper == null) {
            lockSendFramesFlag.set(false);
            return;
        }
        // While the camera is focusing no frame is sent: the next, focused frame is asked for.
        if (cameraFunctionalityWrapper.isCurrentlyFocusing()) {
            Logger.d(TAG, "onCameraDataRead camera is currently focusing, skip sending frame");
            lockSendFramesFlag.set(false);
            cameraFunctionalityWrapper.getCameraOutput().resume();
            return;
        }
        // Only logged; the frame is still built and sent.
        if (pdUrl && PdErrorCheckerService.getInstance().wasPdAnalyzeSuccessful()) {
            Logger.e(TAG, "PD keeps sending frames although already received StartPdAnalyzeAction",
                    new GeneralSdkException("PD keeps sending frames although already received StartPdAnalyzeAction"));
        }

        final RequestData requestData = generateRequestData(data, cameraParameters);
        Logger.i(TAG, "onCameraDataRead sending frame");
        // Kept for the error log: started at 1000 ms and failed at 3500 ms gives a duration of
        // 2500 ms.
        final long requestStartTime = System.currentTimeMillis();
        new SendFrameImageTask(mContext, url)
                .input(requestData)
                .action(cropType, new IBitmapListener() {
                    @Override
                    public void rectAfterCrop(Rect cropRect) {
                        // Records where the frame was cropped, for code that reads
                        // FrameScaleAndCropHolder later.
                        FrameScaleAndCropHolder.getInstance().setLastCropRect(cropRect);
                    }
                }, new IServerCallback<BaseAction[]>() {
                    @Override
                    public void onServerGoodResults(BaseAction[] actions) {
                        onFrameResponse(actions);
                    }

                    @Override
                    public void onError(Throwable error) {
                        long requestDuration = System.currentTimeMillis() - requestStartTime;
                        Logger.e(TAG, "SendFrameImageTask onErrorResponse verify request returned with error",
                                new ServerErrorSdkException("VerifyCameraHandler got error response for upload request", error,
                                        url, error.getMessage(), requestDuration));
                        // Capture retries after a failed request.
                        lockSendFramesFlag.set(false);
                        ICameraFunctionalityWrapper wrapper = getCameraFunctionalityWrapper();
                        // The activity or its output may be gone by the time the error arrives.
                        if (wrapper != null && wrapper.getCameraOutput() != null) {
                            wrapper.getCameraOutput().resume();
                        }
                    }
                });
    }

    /**
     * Builds the upload payload for one frame. With face detection on, the eye positions found in
     * the frame are written into extraData first.
     */
    private RequestData generateRequestData(byte[] data, CameraParameters cameraParameters) {
        // Called from sendFrame while the send flag is held, so extraData is never written by two
        // frames at once.
        GenerateDataForRequest generateDataForRequest = new GenerateDataForRequest()
                .setImageData(data)
                .setCameraParametersData(cameraParameters, (ICameraContainer) activity.get(), null)
                .setCompress(compress)
                .setScaleDown(scaleDownWidth, scaleDownHeight)
                .setBottomCropHeight(cameraParameters.getBottomCropHeight())
                .setIsFocus(cameraParameters.isFocus())
                .setSensorData(SensorManager.get().getYaw(), SensorManager.get().getPitch(),
                        SensorManager.get().getRoll(), SensorManager.get().getLight())
                .setCaptureTimeNow();

        // Detection also needs a live activity, since MtcnnWrapper takes it as its context.
        if (shouldDetectFace && activity.get() != null) {
            Size pictureSize = cameraParameters.getPictureSize();
            Rect albumCropRect = ImageUtils.getCropRectForLandscape(pictureSize.getWidth(), pictureSize.getHeight(), true);
            // The landscape crop is rotated 270 degrees, so the detector sees an upright face.
            Bitmap frame = ImageUtils.yuvBytesToBitmap(data, pictureSize.getWidth(), pictureSize.getHeight(), 100, albumCropRect);
            if (frame != null) {
                Bitmap originalImage = ImageUtils.rotateBitmap(frame, 270);
                MtcnnOutput mtcnnOutput = MtcnnWrapper.getInstance(activity.get()).detectFaceLandmarks(activity.get(), originalImage);
                // Values are written only when both eyes are found; otherwise the ones from an
                // earlier frame are sent again.
                if (mtcnnOutput != null && mtcnnOutput.getLeftEye() != null && mtcnnOutput.getRightEye() != null) {
                    Logger.d(TAG, "FrameListener onCameraDataRead PD");
                    int previewHeight = cameraParameters.getPreviewSize().getHeight();
                    // Eye coordinates are swapped back into preview axes: x = eye.y and y =
                    // previewHeight - eye.x.
                    extraData.put("eyes_y", "0");
                    extraData.put("leye_x", (float) mtcnnOutput.getLeftEye().y);
                    // Example: with previewHeight 480 and a left eye at x 100, y 200, leye_x
                    // becomes 200 and leye_y becomes 380.
                    extraData.put("leye_y", (float) (previewHeight - mtcnnOutput.getLeftEye().x));
                    extraData.put("reye_x", (float) mtcnnOutput.getRightEye().y);
                    extraData.put("reye_y", (float) (previewHeight - mtcnnOutput.getRightEye().x));
                }
            }
        }

        // The same map instance is attached to every request.
        return generateDataForRequest.setExtraData(extraData).build();
    }

    /**
     * If the actions free the camera, the send flag is cleared and capture resumes. Otherwise
     * output is locked until reset(). The actions are executed in both cases.
     */
    private void onFrameResponse(final BaseAction[] actions) {
        synchronized (lock) {
            Logger.i(TAG, "onCameraDataRead frame request finished");
            // A reply arriving after output was locked is dropped, its actions are not executed
            // and the send flag stays set.
            if (lockCameraOutput.get()) {
                Logger.w(TAG, "onFrameResponse but lock camera output is true");
                return;
            }
            try {
                // Whether actions free the camera decides between resuming capture and locking
                // output.
                if (NextActionService.getInstance().freeCamera(actions)) {
                    Logger.v(TAG, "onCameraDataRead keep sending frames");
                    lockSendFramesFlag.set(false);
                    ICameraFunctionalityWrapper wrapper = getCameraFunctionalityWrapper();
                    // The flag is cleared even in the background, but capture is resumed only in
                    // the foreground.
                    if (wrapper != null && !BackgroundManager.getInstance().isInBackground()) {
                        wrapper.getCameraOutput().resume();
                    }
                } else {
                    Logger.i(TAG, "onCameraDataRead stop sending frames");
                    // The send flag also stays set here, so reset() has to clear both flags.
                    lockCameraOutput.set(true);
                }
                // An exception from freeCamera or executeActions is logged and swallowed; if
                // freeCamera throws, both flags keep their values.
                NextActionService.getInstance().executeActions(activity.get(), actions);
            } catch (Exception error) {
                Logger.e(TAG, "executeActions error", error);
            }
        }
    }

    @Override
    public IFrameListener getFrameListener() {
        return frameListener;
    }

    @Override
    public Runnable onInstructionFinish() {
        // No work is given to run when an instruction finishes.
        return null;
    }

    @Override
    public void reset() {
        // Clearing both flags lets the next camera callback queue a frame and start an upload.
        lockCameraOutput.set(false);
        lockSendFramesFlag.set(false);
        if (pdUrl) {
            // Restarts PD error tracking, as the constructor did.
            PdErrorCheckerService.getInstance().onPdStarted();
        }
    }

    public VerifyCameraHandler setScaleDownWidth(int scaleDownWidth) {
        this.scaleDownWidth = scaleDownWidth;
        // Returns this so the setters chain after the constructor.
        return this;
    }

    public VerifyCameraHandler setScaleDownHeight(int scaleDownHeight) {
        this.scaleDownHeight = scaleDownHeight;
        return this;
    }

    /**
     * Read for every frame, so a change takes effect on the next frame built.
     */
    public VerifyCameraHandler shouldDetectFace(boolean shouldDetectFace) {
        this.shouldDetectFace = shouldDetectFace;
        return this;
    }

    /**
     * Null when the activity has been collected or is no ICameraContainer.
     */
    private ICameraFunctionalityWrapper getCameraFunctionalityWrapper() {
        Activity current = activity.get();
        // instanceof is false for null, which covers a collected activity.
        if (!(current instanceof ICameraContainer)) return null;
        return ((ICameraContainer) current).getCameraFunctionalityWrapper();
    }
}
