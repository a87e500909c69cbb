/*
 * Drives a device calibration run in which the camera has to see all marker rings for a series of
 * positions. setMarkersData arms the frame listener and resumes camera output. The listener runs
 * marker detection on each frame and, after ten consecutive frames with every ring found, saves
 * that frame and moves to the next position action. The first matched position also locks focus
 * before moving on, and the last one stops the sound and shows loading. Once every position's
 * frame has been written, the frames are uploaded one request at a time, and each server reply
 * decides whether to send the next frame or run the returned actions.
 */
package com.talrabex.corelib.devicecalibration.camera;

import android.app.Activity;
import android.widget.Toast;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.models.DeviceCalibrationV2MatrixDrawMarkersAction;
import com.talrabex.corelib.actions.models.SendNextImageAction;
import com.talrabex.corelib.camera.frames.controllers.ICameraHandler;
import com.talrabex.corelib.camera.frames.data.GenerateDataForRequest;
import com.talrabex.corelib.camera.frames.data.RequestData;
import com.talrabex.corelib.camera.frames.data.RotationConvention;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.camera.output.IFrameListener;
import com.talrabex.corelib.devicecalibration.DcFramesHolder;
import com.talrabex.corelib.devicecalibration.detector.MarkersDetector;
import com.talrabex.corelib.devicecalibration.model.DeviceCalibrationV2DetectionConfiguration;
import com.talrabex.corelib.devicecalibration.model.MarkerRingInfo;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;
import com.talrabex.corelib.sensor.SensorManager;
import com.talrabex.corelib.server.repositories.DeviceCalibrationUploadImagesRepository;
import com.talrabex.corelib.sound.SoundManager;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;
import com.talrabex.corelib.ui.abstractionlayer.IShowCheckMarkView;
import com.talrabex.corelib.ui.abstractionlayer.IShowLoadingView;
import com.talrabex.corelib.ui.managers.NativeAlertsManager;

import java.util.HashMap;

public class DcMatrixCameraHandler implements ICameraHandler {
    private static final String TAG = "DcMatrixCameraHandler";
    /**
     * Number of consecutive all-detected frames required before a position counts as matched.
     */
    private static final int REQUIRED_FRAMES_FOR_DETECTION = 10;

    private final DeviceCalibrationV2DetectionConfiguration detectionConfiguration;
    private BaseAction[] markerPositionActions;
    private Activity mActivity;
    private int mMarkerRingDiameterPx;
    private MarkerRingInfo[] mMarkersInfo;
    /**
     * Filled in place by the detector for each frame. checkResults tests every slot, so all four
     * must be true for a match.
     */
    private boolean[] mDetectionResults = new boolean[4];
    /**
     * Index into markerPositionActions of the position being looked for; only
     * proceedToNextPosition and reset change it.
     */
    private int mCurrentPositionDetectedIndex = 0;
    private DcFramesHolder framesHolder;
    private String uploadUrl, calibrationId;
    /**
     * Counts successful frame writes; upload starts when it reaches the number of position
     * actions.
     */
    private int positionsSavedCounter = 0;

    public DcMatrixCameraHandler(Activity activity,
                                 BaseAction[] markerPositionActions,
                                 DeviceCalibrationV2DetectionConfiguration detectionConfiguration,
                                 String uploadUrl,
                                 String calibrationId) {
        this.mActivity = activity;
        this.markerPositionActions = markerPositionActions;
        this.detectionConfiguration = detectionConfiguration;
        this.framesHolder = new DcFramesHolder(activity);
        this.uploadUrl = uploadUrl;
        this.calibrationId = calibrationId;
    }

    public void setMarkersData(MarkerRingInfo[] markersInfo, int markersRadiusPx) {
        this.mMarkersInfo = markersInfo;
        this.mMarkerRingDiameterPx = markersRadiusPx;
        // Resetting the streak stops hits seen before the new markers were set from counting
        // toward a match.
        mDetectedFramesForPositionCounter = 0;

        // Start frames output
        ((ICameraContainer) mActivity).getCameraFunctionalityWrapper().getCameraOutput().resume();
    }

    @Override
    public IFrameListener getFrameListener() {
        return new IFrameListener() {
            @Override
            public void onCameraDataRead(byte[] frameData, CameraParameters cameraParamsForFrame) {
                // Frames arriving before setMarkersData are dropped without resuming output.
                if (mMarkersInfo == null) {
                    Logger.w(TAG, "onCameraDataRead called before setMarkersData, aborting");
                    return;
                }

                // The detector writes its per-ring outcome into mDetectionResults, which is then
                // both shown on the camera view and tested.
                MarkersDetector.getInstance(detectionConfiguration).checkIfMarkersDetected(
                        frameData,
                        cameraParamsForFrame.getPictureSize().getWidth(),
                        cameraParamsForFrame.getPictureSize().getHeight(),
                        mMarkerRingDiameterPx,
                        mMarkersInfo,
                        mDetectionResults);

                ((ICameraContainer) mActivity).getCameraView().updateMarkersDetectionIndication(mDetectionResults);

                // Check result
                if (checkResults(mDetectionResults)) {
                    // The streak counts frames across calls. For example, nine hits followed by a
                    // miss reset it to zero, while ten hits in a row trigger the match. Output is
                    // resumed after every frame except the matching one, where the next step
                    // decides whether capture continues.
                    mDetectedFramesForPositionCounter++;
                    if (mDetectedFramesForPositionCounter >= REQUIRED_FRAMES_FOR_DETECTION)
                        onMarkersPositionDetected(frameData, cameraParamsForFrame);
                    else
                        ((ICameraContainer) mActivity).getCameraFunctionalityWrapper().getCameraOutput().resume();
                } else {
                    // Any ring missing in a frame breaks the streak.
                    mDetectedFramesForPositionCounter = 0;
                    ((ICameraContainer) mActivity).getCameraFunctionalityWrapper().getCameraOutput().resume();
                }
            }

        };
    }

    private void onMarkersPositionDetected(byte[] frameData, CameraParameters cameraParamsForFrame) {
        Logger.d(TAG, "onMarkersDetected position " + (mCurrentPositionDetectedIndex + 1));
        // camera position detected with matrix exactly at the rings position

        String positionKey = ((DeviceCalibrationV2MatrixDrawMarkersAction) markerPositionActions[mCurrentPositionDetectedIndex]).getPositionKey();
        // Reports the match to analytics with the position key in the event name.
        MixpanelSDK.INSTANCE.trackEvent("system mobile device_calibration matrix " + positionKey + " matched", "device_calibration", MixpanelEventType.SYSTEM, MixpanelCategory.GOOD);

        // The matched frame's bytes and the current sensor readings are captured now. Saving runs
        // in the background and may finish after the position has already advanced.
        RequestData requestData = generateCameraData(frameData, cameraParamsForFrame);
        framesHolder.saveFrame(
                requestData,
                mCurrentPositionDetectedIndex,
                positionKey,
                new DcFramesHolder.OnFrameSaverFinishListener() {
                    @Override
                    public void onFrameSaved() {
                        // This callback runs on the saver's background thread and reads the
                        // position index as it is at that moment, not as it was at save time. With
                        // three position actions, upload starts only once the index has reached 2
                        // and three saves have reported back.
                        positionsSavedCounter++;
                        Logger.d(TAG, "onFrameSaved position " + positionsSavedCounter);
                        if (mCurrentPositionDetectedIndex >= markerPositionActions.length - 1) {
                            // last position
                            if (positionsSavedCounter >= markerPositionActions.length) {
                                Logger.d(TAG, "onFrameSaved last frame, sending upload request");
                                HashMap<String, RequestData> requestDataHashMap = framesHolder.getCameraDataHashMap();
                                // Sends from a copy so that removals during upload leave the
                                // holder's map untouched. The chain starts with the key of the
                                // save that reported last.
                                sendFramesRecursive(positionKey, new HashMap<>(requestDataHashMap));
                            }
                        }
                    }
                });

        // if this is the first position - move to next action and re-focus
        if (mCurrentPositionDetectedIndex == 0) {
            // lock focus before next position
            ((ICameraContainer) mActivity).getCameraFunctionalityWrapper().changeCameraParameters(
                    CameraParameters.Builder.create()
                            .focus(FocusMode.MANUAL, new CameraParameters.FocusListener() {
                                // Focus can report through more than one callback; this flag, read
                                // and set inside the synchronized method, lets the index advance
                                // only once.
                                private boolean alreadyProceededToNextPositionAfterFocus = false;

                                @Override
                                public void onFocusSuccess() {
                                    Logger.d(TAG, "onMarkersDetected onFocusSuccess");
                                    proceedAfterFocus();
                                }

                                @Override
                                public void onFocusFail(Throwable throwable) {
                                    Logger.e(TAG, "onMarkersDetected lockFocus failed", throwable);
                                    proceedAfterFocus();
                                }

                                @Override
                                public void onFocusTimeout() {
                                    Logger.e(TAG, "onMarkersDetected lockFocus timeout");
                                    proceedAfterFocus();
                                }

                                private synchronized void proceedAfterFocus() {
                                    if (!alreadyProceededToNextPositionAfterFocus) {
                                        proceedToNextPosition(mActivity);
                                        alreadyProceededToNextPositionAfterFocus = true;
                                    }
                                }
                            })
            );
        } else if (mCurrentPositionDetectedIndex >= markerPositionActions.length - 1) {
            // Output is not resumed on this path, unlike every other path through the listener
            // after a frame.
            Logger.d(TAG, "onMarkersDetected detected last position, closing camera");

            // stop the sound
            SoundManager.get().pause();

            // The view changes are posted to the UI thread because this method is reached from the
            // frame listener.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ICameraContainer) mActivity).getCameraView().hideDeviceCalibrationMarkersRings();
                    ((IShowLoadingView) mActivity).showLoading(null);
                }
            });
        } else {
            proceedToNextPosition(mActivity);
        }
    }

    private void sendFramesRecursive(String position, HashMap<String, RequestData> frames) {
        Logger.d(TAG, "sendFramesRecursive " + position);
        // A null or empty map ends the chain without a request.
        if (frames != null && !frames.isEmpty()) {
            RequestData requestData = frames.get(position);
            // A key with no entry stops the upload after logging, and no alert is shown.
            if (requestData == null) {
                Logger.e(TAG, "sendRequest byteArraysFromFolderFrames returned null", new GeneralSdkException("DcRequestHandler sendRequest framesData for request is null"));
                return;
            }

            requestData.setImageDisplayTransform(getRotationParams());

            MixpanelSDK.INSTANCE.trackEvent("system mobile device_calibration upload request start", "device_calibration_v2", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

            // Each frame goes to uploadUrl as its own request, with the calibration id and its
            // position key.
            new DeviceCalibrationUploadImagesRepository(mActivity, requestData).doRequest(uploadUrl, calibrationId, position).subscribe(response -> {
                Logger.d(TAG, "sendRequest onUploadSuccessResponse");
                MixpanelSDK.INSTANCE.trackEvent("system mobile device_calibration upload request successful", "device_calibration_v2", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
                // A null or empty reply ends the chain with no further action.
                if (response != null && response.length > 0) {
                    // A SendNextImageAction reply removes the sent frame and sends whichever key
                    // the HashMap iterator yields first, so the upload order after the first frame
                    // is not fixed. When the map is empty, next() throws and the catch ends the
                    // chain.
                    if (response[0] instanceof SendNextImageAction) {
                        frames.remove(position);
                        try {
                            sendFramesRecursive(frames.entrySet().iterator().next().getKey(), frames);
                        } catch (Exception ignored) {
                        }
                    } else {
                        ((IShowCheckMarkView) mActivity).showCheckMark(new Runnable() {
                            @Override
                            public void run() {
                                ((ICameraContainer) mActivity).removeCameraView();
                                // Any other first action ends the run: after the check mark, the
                                // camera view is removed and the whole reply array is executed.
                                NextActionService.getInstance().executeActions(mActivity, response);
                            }
                        });
                    }
                }
            }, throwable -> {
                // A failed request shows the upload-failed alert, and the remaining frames stay
                // unsent.
                Logger.e(TAG, "onUploadFailureResponse", new GeneralSdkException("DeviceCalibrationV2 upload failed", throwable));
                MixpanelSDK.INSTANCE.trackEvent("system mobile device_calibration upload request unsuccessful", "device_calibration_v2", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);
                NativeAlertsManager.get().showDeviceCalibrationUploadFailedAlert(mActivity);
            });
        }
    }

    private RotationConvention getRotationParams() {
        RotationConvention rotationConvention = new RotationConvention();
        // A single rotation of 0 is attached to every uploaded frame.
        rotationConvention.getRotationList().add(0);
        return rotationConvention;
    }

    private void proceedToNextPosition(Activity activity) {
        // Incrementing first means the toast shows how many positions are done: after the first
        // match the index is 1 and the toast reads Camera frame 1. markerPositionActions must hold
        // an action at the new index.
        mCurrentPositionDetectedIndex++;
        Logger.d(TAG, "proceedToNextPosition " + (mCurrentPositionDetectedIndex + 1));
        Toast.makeText(activity, "Camera frame " + mCurrentPositionDetectedIndex + " successful!", Toast.LENGTH_SHORT).show();
        NextActionService.getInstance().executeActions(activity, markerPositionActions[mCurrentPositionDetectedIndex]);
        // resume to capture more frames in the next position
        ((ICameraContainer) mActivity).getCameraFunctionalityWrapper().getCameraOutput().resume();
    }

    private RequestData generateCameraData(byte[] bytes, CameraParameters cameraParameters) {
        // Combines the frame bytes, the frame's camera parameters and the current yaw, pitch, roll
        // and light readings with a capture time of now.
        return new GenerateDataForRequest()
                .setImageData(bytes)
                .setCameraParametersData(cameraParameters, (ICameraContainer) mActivity, null)
                .setSensorData(
                        SensorManager.get().getYaw(),
                        SensorManager.get().getPitch(),
                        SensorManager.get().getRoll(),
                        SensorManager.get().getLight()
                )
                .setCaptureTimeNow()
                .build();
    }

    private boolean checkResults(boolean[] values) {
        // An empty array passes, since only a false value fails the check.
        for (boolean value : values) {
            if (!value) return false;
        }
        return true;
    }

    /**
     * Length of the current streak of all-detected frames, shared by the listener, setMarkersData
     * and reset.
     */
    private int mDetectedFramesForPositionCounter = 0;

    @Override
    public void reset() {
        // Clears position progress and the streak. The frames in framesHolder, the detection
        // results and the marker data are kept.
        mCurrentPositionDetectedIndex = 0;
        positionsSavedCounter = 0;
        mDetectedFramesForPositionCounter = 0;
    }

    @Override
    public Runnable onInstructionFinish() {
        // No action is supplied for the end of an instruction.
        return null;
    }
}
