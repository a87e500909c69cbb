/*
 * Turns camera frames into upload requests for a verification URL and controls when the camera may
 * produce the next one. The frame listener drops frames while camera output is locked. Otherwise
 * it queues a job on SendFrameQueue. That job claims a single in-flight slot, builds a CameraData
 * through GenerateDataForRequest (optionally adding eye landmarks to the shared extraData map),
 * and posts it with SendFrameImageTask. Server actions come back through onFrameResponse.
 * NextActionService decides whether streaming continues, which either reopens the slot and resumes
 * the camera or locks output, and then the actions run. Both flags stay set until reset() or the
 * next response clears them.
 */
package com.melriro.core.frames.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;

import com.android.volley.VolleyError;
import com.melriro.core.NextActionService;
import com.melriro.core.SendFrameQueue;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.camera.CameraParameters;
import com.melriro.core.camera.listeners.ICameraFunctionalityWrapper;
import com.melriro.core.camera.output.IFrameListener;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.frames.data.GenerateDataForRequest;
import com.melriro.core.frames.process.IBitmapListener;
import com.melriro.core.frames.process.IEditBitmapAction;
import com.melriro.core.frames.process.IServerCallback;
import com.melriro.core.frames.process.SendFrameImageTask;
import com.melriro.core.pd.MtcnnOutput;
import com.melriro.core.pd.MtcnnWrapper;
import com.melriro.core.sdk.BackgroundManager;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyGeneralException;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyServerErrorException;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.sensor.SensorManager;
import com.melriro.core.specific.FrameScaleAndCropHolder;
import com.melriro.core.specific.PdErrorCheckerService;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;
import com.melriro.core.utils.ImageUtils;
import com.melriro.core.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class VerifyCameraHandler implements ICameraHandler {
    private static final String TAG = "VerifyCameraHandler";

    /**
     * Held weakly so the handler does not keep the activity alive. Each lookup goes through
     * getCameraFunctionalityWrapper, which yields null once the activity is collected.
     */
    private WeakReference<Activity> activity;
    private String url;
    /**
     * One map shared by every request from this handler, and each CameraData references it
     * directly. Keys written for one frame, such as eye coordinates, therefore remain for later
     * frames. A map passed in by the caller is used and mutated as is.
     */
    private HashMap<String, Object> extraData;

    /**
     * Set when the server's actions say the camera should stop. While true, new frames and late
     * responses are ignored until reset() clears it.
     */
    private AtomicBoolean lockCameraOutput = new AtomicBoolean(false);
    /**
     * True while a frame is being prepared or uploaded, so this handler keeps at most one request
     * in flight. It is cleared on a focus skip, on an upload error, or by a response that frees
     * the camera.
     */
    private AtomicBoolean lockSendFramesFlag = new AtomicBoolean(false);
    /**
     * Guards frame intake and response handling together, so a frame cannot pass the
     * lockCameraOutput check while onFrameResponse is changing it.
     */
    private Object lock = new Object();

    private int compress;
    /**
     * The scale-down size stays 0 unless setScaleDownWidth/setScaleDownHeight are called. It is
     * read anew for every frame.
     */
    private int scaleDownWidth;
    private int scaleDownHeight;
    private IEditBitmapAction cropType;
    private boolean shouldDetectFace;
    private Context mContext;

    public VerifyCameraHandler(Activity activity, IEditBitmapAction cropType,
                               int compress, String url, HashMap<String, Object> extraData) {
        this.mContext = activity.getApplicationContext();
        this.activity = new WeakReference<>(activity);
        this.url = url;
        this.extraData = extraData;
        this.cropType = cropType;
        this.compress = compress;
        Logger.d(TAG, "created VerifyCameraHandler with url "+url);

        // A URL containing "/pd/" marks a PD session. PdErrorCheckerService is told the session
        // started here and again in reset(), and its success state is checked before each frame is
        // sent.
        if(url != null && url.contains("/pd/")) {
            PdErrorCheckerService.getInstance().onPdStarted();
        }

        //Initializing extra parameter before request if extraData is null.
        if (this.extraData == null) {
            // Only a map created here gets the version entry. A caller-supplied map is used
            // unchanged, and CameraData.toJson reports "version" only if the map holds it.
            this.extraData = new HashMap<>();
            this.extraData.put("version", Preferences.getInstance(mContext).getVersion());
        }
    }
    private IFrameListener frameListener = new IFrameListener() {
        @Override
        public void onCameraDataRead(final byte[] data, final CameraParameters cameraParameters) {
            Logger.d(TAG, "onCameraDataRead");
            synchronized (lock) {
                if (lockCameraOutput.get()) {
                    Logger.d(TAG, "onCameraDataRead but lockCameraOutput true, skipping..");
                    return;
                }

                // The upload work is handed to SendFrameQueue.runIfPossible, which decides whether
                // it runs. The checks inside the runnable look at the flags as they are when it
                // executes, not when the frame arrived.
                SendFrameQueue.getInstance().runIfPossible(new Runnable() {
                    @Override
                    public void run() {
                        if (lockSendFramesFlag.get()) {
                            Logger.w(TAG, "=== onCameraDataRead SendFrameQueue but lockSendFrames active, skipping..");
                            return;
                        }

                        // Null when the activity has been collected or does not implement
                        // ICameraContainer. The frame is then dropped without claiming the
                        // in-flight slot.
                        final ICameraFunctionalityWrapper cameraWrapper = getCameraFunctionalityWrapper(activity.get());
                        if (cameraWrapper == null) {
                            Logger.w(TAG, "onCameraDataRead SendFrameQueue but camera container is gone, skipping..");
                            return;
                        }

                        Logger.d(TAG, "onCameraDataRead SendFrameQueue locking send-frame");

                        //Start to block
                        lockSendFramesFlag.set(true);

                        //if the camera is currently focusing, not getting a frame but just resuming the camera to get a properly focused frame
                        if (cameraWrapper.isCurrentlyFocusing()) {
                            // Releasing the slot and resuming the output lets the next, properly
                            // focused frame be taken instead of this one.
                            Logger.d(TAG, "onCameraDataRead camera is currently focusing, skip sending frame");
                            lockSendFramesFlag.set(false);
                            cameraWrapper.getCameraOutput().resume();
                            return;
                        }
                        if(url != null && url.contains("/pd/") && PdErrorCheckerService.getInstance().wasPdAnalyzeSuccessful()) {
                            // This only logs; the frame is still sent even after the PD analysis
                            // reported success.
                            Logger.e(TAG, "PD keeps sending frames although already received StartPdAnalyzeAction", new LogglyGeneralException("PD keeps sending frames although already received StartPdAnalyzeAction"));
                        }
                        // Built on the queue's thread before the request starts. With face
                        // detection on, this also converts the frame and runs landmark detection.
                        final CameraData cameraData = generateCameraDataForRequest(data, cameraParameters);
                        Logger.i(TAG, "=== onCameraDataRead sending frame");
                        // Kept for the error log. For example, a start of 1000 ms and an error at
                        // 3500 ms report a 2500 ms request.
                        final long requestStartTime = System.currentTimeMillis();
                        new SendFrameImageTask(mContext, url)
                                //set data after capture
                                .input(cameraData)
                                .action(cropType, new IBitmapListener() {
                                    @Override
                                    public void rectAfterCrop(Rect cropRect) {
                                        // Records the crop rectangle produced by cropType as the
                                        // last crop rect in the FrameScaleAndCropHolder singleton.
                                        FrameScaleAndCropHolder.getInstance().setLastCropRect(cropRect);
                                    }
                                }, new IServerCallback<BaseAction[]>() {
                                    @Override
                                    public void onServerGoodResults(final BaseAction[] actions) {
                                        // The wrapper is looked up again at response time, since
                                        // the activity may have gone while the request was
                                        // running.
                                        onFrameResponse(actions, getCameraFunctionalityWrapper(activity.get()));
                                    }
                                    @Override
                                    public void onError(VolleyError error) {
                                        Logger.e(TAG, "=== onCameraDataRead onError", error);
                                        long requestDuration = System.currentTimeMillis() - requestStartTime;
                                        String errorMessage = NetworkUtils.getVolleyErrorMessage(error);
                                        Logger.e(TAG, "SendFrameImageTask onErrorResponse verify request returned with error", new LogglyServerErrorException("VerifyCameraHandler got error response for upload request", error, url, errorMessage, requestDuration));
                                        // Releasing the slot lets the next frame retry. The camera
                                        // is resumed only if the activity still hosts a wrapper
                                        // with an output.
                                        lockSendFramesFlag.set(false);
                                        if (getCameraFunctionalityWrapper(activity.get()) != null && getCameraFunctionalityWrapper(activity.get()).getCameraOutput() != null) {
                                            getCameraFunctionalityWrapper(activity.get()).getCameraOutput().resume();
                                        }
                                    }
                                });
                    }
                });
            }
        }
    };

    /**
     * Packs the raw frame, camera parameters, this handler's compress and scale-down settings, the
     * current yaw, pitch, roll and light from SensorManager, and a UTC capture time into one
     * CameraData.
     */
    private CameraData generateCameraDataForRequest(byte[] data, CameraParameters cameraParameters) {
        GenerateDataForRequest generateDataForRequest = new GenerateDataForRequest().setImageData(data)
                .setCameraParametersData(cameraParameters)
                .setCompress(compress)
                .setScaleDown(scaleDownWidth, scaleDownHeight)
                .setBottomCropHeight(cameraParameters.getBottomCropHeight())
                .setIsFocus(cameraParameters.isFocus())
                .setSensorData(SensorManager.get().getYaw(), SensorManager.get().getPitch(),
                        SensorManager.get().getRoll(),
                        SensorManager.get().getLight())
                .setCaptureTimeNow();

        if(this.shouldDetectFace) {
            Size pictureSize = cameraParameters.getPictureSize();
            Rect albumCropRect = ImageUtils.getCropRectForLandscape(pictureSize.getWidth(), pictureSize.getHeight(), true);
            // The picture-size YUV frame is cropped to a landscape rect, decoded at quality 100,
            // and rotated 270 degrees before detection.
            Bitmap originalImage = ImageUtils.rotateBitmap(ImageUtils.yuvBytesToBitmap(data, pictureSize.getWidth(), pictureSize.getHeight(), 100, albumCropRect), 270);

            // If decoding or detection returns nothing, or either eye is missing, extraData keeps
            // whatever eye values it already held.
            if (originalImage != null) {
                MtcnnOutput mtcnnOutput = MtcnnWrapper.getInstance(activity.get()).detectFaceLandmarks(activity.get(), originalImage);
                if (mtcnnOutput != null && mtcnnOutput.getLeftEye() != null && mtcnnOutput.getRightEye() != null) {
                    Logger.d(TAG, "FrameListener onCameraDataRead PD");

                    // Axes are swapped to match the rotation. With previewHeight 720 and a left
                    // eye at (300, 200), leye_x becomes 200 and leye_y becomes 720 − 300 = 420.
                    int previewHeight = cameraParameters.getPreviewSize().getHeight();
                    if (extraData == null) {
                        extraData = new HashMap<>();
                    }
                    extraData.put("eyes_y", "0");
                    extraData.put("leye_x", (float)mtcnnOutput.getLeftEye().y);
                    extraData.put("leye_y", (float)(previewHeight - mtcnnOutput.getLeftEye().x));
                    extraData.put("reye_x", (float)mtcnnOutput.getRightEye().y);
                    extraData.put("reye_y", (float)(previewHeight - mtcnnOutput.getRightEye().x));
                }
            }
        }

        // The handler's own map is installed, not a copy, so later edits to it are visible through
        // this CameraData.
        return generateDataForRequest.setExtraData(extraData).build();
    }

    /**
     * Runs under the same lock as frame intake. If lockCameraOutput is already set, the response
     * is ignored and its actions are not executed.
     */
    private void onFrameResponse(final BaseAction[] actions, ICameraFunctionalityWrapper cameraFunctionalityWrapper) {
        synchronized (lock) {
            Logger.i(TAG, "=== onCameraDataRead frame request finished");
            if (lockCameraOutput.get()) {
                Logger.w(TAG, "onFrameResponse but lock camera output is true");
                return;
            }
            try {
                // A true result keeps streaming by releasing the in-flight slot. A false result
                // locks camera output, so further frames are skipped until reset().
                if (NextActionService.getInstance().freeCamera(actions)) {
                    Logger.v(TAG, "onCameraDataRead keep sending frames");
                    lockSendFramesFlag.set(false);
                    // In the background, the slot is released but the camera is not resumed here.
                    if (!BackgroundManager.getInstance().isInBackground()) {
                        Logger.d(TAG, "=== onCameraDataRead resuming camera after frame response");
                        cameraFunctionalityWrapper.getCameraOutput().resume();
                    }
                } else {
                    Logger.i(TAG, "onCameraDataRead stop sending frames");
                    lockCameraOutput.set(true);
                }
                // Actions run in both branches, after the flags have been updated, and still
                // inside the lock.
                NextActionService.getInstance().executeActions(activity.get(), actions);
            } catch (Exception error) {
                Logger.e(TAG, "executeActions error", error);
            }
        }
    }

    @Override
    public IFrameListener getFrameListener() {
        // Returns the same listener instance on every call, so all frames share this handler's
        // flags.
        return frameListener;
    }

    @Override
    public Runnable onInstructionFinish() {
        // No follow-up runnable is supplied; callers receive null.
        return null;
    }

    @Override
    public void reset() {
        // Reopens both gates so the next frame is accepted. For PD URLs it also restarts the PD
        // tracking, as the constructor does.
        lockCameraOutput.set(false);
        lockSendFramesFlag.set(false);
        if(url != null && url.contains("/pd/")) {
            PdErrorCheckerService.getInstance().onPdStarted();
        }
    }

    /**
     * These setters return this for chaining. Their values are read at each frame, so a change
     * affects the next request built.
     */
    public VerifyCameraHandler setScaleDownWidth(int scaleDownWidth) {
        this.scaleDownWidth = scaleDownWidth;
        return this;
    }

    public VerifyCameraHandler setScaleDownHeight(int scaleDownHeight) {
        this.scaleDownHeight = scaleDownHeight;
        return this;
    }

    /**
     * Defaults to false. When on, every frame is decoded and scanned for eye landmarks before
     * upload.
     */
    public VerifyCameraHandler shouldDetectFace(boolean shouldDetectFace) {
        this.shouldDetectFace = shouldDetectFace;
        return this;
    }

    private ICameraFunctionalityWrapper getCameraFunctionalityWrapper(Activity activity) {
        // A null activity fails the instanceof test, so a collected weak reference also yields
        // null here.
        if (!(activity instanceof ICameraContainer)) return null;
        return ((ICameraContainer) activity).getCameraFunctionalityWrapper();
    }
}
