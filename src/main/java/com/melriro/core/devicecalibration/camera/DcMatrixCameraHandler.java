/*
 * Drives a camera-based calibration over several marker positions. Each frame is checked by
 * MarkersDetector for every marker ring, and once enough consecutive frames match, that frame is
 * saved and the next position's action is executed. The position index advances through
 * markerPositionActions, while positionsSavedCounter counts saves that finish later in
 * DcFramesHolder. After the last position is saved, all stored frames are uploaded through
 * DcRequestHandler and the actions returned by the server are executed. setMarkersData must be
 * called first, because frames are dropped while the marker info is null.
 */
package com.melriro.core.devicecalibration.camera;

import android.app.Activity;
import android.widget.Toast;

import com.melriro.core.NextActionService;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.actions.models.DeviceCalibrationV2MatrixDrawMarkersAction;
import com.melriro.core.camera.CameraParameters;
import com.melriro.core.camera.output.IFrameListener;
import com.melriro.core.devicecalibration.DcFramesHolder;
import com.melriro.core.devicecalibration.DcRequestHandler;
import com.melriro.core.devicecalibration.detector.MarkersDetector;
import com.melriro.core.devicecalibration.objects.DeviceCalibrationV2DetectionConfiguration;
import com.melriro.core.devicecalibration.objects.MarkerRingInfo;
import com.melriro.core.frames.controllers.ICameraHandler;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.frames.data.GenerateDataForRequest;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyGeneralException;
import com.melriro.core.sensor.SensorManager;
import com.melriro.core.sound.SoundManager;
import com.melriro.core.ui.NativeAlertsManager;
import com.melriro.core.ui.activities.CameraInstructionsActivity;

public class DcMatrixCameraHandler implements ICameraHandler {

    private static final String TAG = "DcMatrixCameraHandler";

    /**
     * Consecutive frames with every marker found that a position needs before it counts as
     * matched; a single miss restarts the count.
     */
    private static final int REQUIRED_FRAMES_FOR_DETECTION = 10;

    private CameraInstructionsActivity mActivity;
    /**
     * One action per calibration position, in order. Each entry is cast to
     * DeviceCalibrationV2MatrixDrawMarkersAction to read its position key, and the array length
     * sets how many positions are captured.
     */
    private BaseAction[] markerPositionActions;
    /**
     * Per-frame detection flags, one per marker. The array is reused on every frame and
     * overwritten by the detector.
     */
    private boolean[] mDetectionResults = new boolean[4];

    private final DeviceCalibrationV2DetectionConfiguration detectionConfiguration;

    /**
     * Position currently being matched. It grows only in proceedToNextPosition and returns to zero
     * only in reset.
     */
    private int mCurrentPositionDetectedIndex = 0;
    /**
     * Counts frames whose asynchronous save has finished, which can lag behind the position index.
     */
    private int positionsSavedCounter = 0;

    private DcFramesHolder framesHolder;
    private String uploadUrl;
    private String calibrationId;
    private int mMarkerRingDiameterPx;

    /**
     * Marker rings to look for in each frame; null until setMarkersData is called.
     */
    private MarkerRingInfo[] mMarkersInfo;

    /**
     * Counts how many consecutive frames matched the required markers positions.
     */
    private int mDetectedFramesForPositionCounter = 0;

    /**
     * Each handler creates its own DcFramesHolder, so the frames saved here are exactly the ones
     * uploaded at the end.
     */
    public DcMatrixCameraHandler(CameraInstructionsActivity activity,
                           BaseAction[] markerPositionActions,
                           DeviceCalibrationV2DetectionConfiguration detectionConfiguration,
                           String uploadUrl, String calibrationId) {
        mActivity = activity;
        this.markerPositionActions = markerPositionActions;
        this.detectionConfiguration = detectionConfiguration;
        framesHolder = new DcFramesHolder(activity);
        this.uploadUrl = uploadUrl;
        this.calibrationId = calibrationId;
    }

    /**
     * Swaps in the markers for the current position and restarts the consecutive-match count. It
     * then resumes camera output so that frames start arriving.
     */
    public void setMarkersData(MarkerRingInfo[] markersInfo, int markerRingDiameterPx) {
        mMarkersInfo = markersInfo;
        mMarkerRingDiameterPx = markerRingDiameterPx;
        mDetectedFramesForPositionCounter = 0;
        mActivity.getCameraFunctionalityWrapper().getCameraOutput().resume();
    }

    @Override
    public IFrameListener getFrameListener() {
        return new IFrameListener() {
            @Override
            public void onCameraDataRead(byte[] byteArray, final CameraParameters cameraParameters) {

                if (mMarkersInfo == null) {
                    Logger.w(TAG, "onCameraDataRead called before setMarkersData, aborting");
                    return;
                }
                // Detect the markers in the current frame
                MarkersDetector.getInstance(detectionConfiguration).checkIfMarkersDetected(
                        byteArray,
                        cameraParameters.getPictureSize().getWidth(),
                        cameraParameters.getPictureSize().getHeight(),
                        mMarkerRingDiameterPx,
                        mMarkersInfo,
                        mDetectionResults);
                // The indication shows each marker separately, so the user sees partial matches
                // even when the frame as a whole fails.
                mActivity.getCameraView().updateMarkersDetectionIndication(mDetectionResults);
                // For example, nine matching frames followed by one miss reset the counter to 0.
                // Only the tenth matching frame in a row reaches onMarkersPositionDetected.
                if (checkResults(mDetectionResults)) {
                    mDetectedFramesForPositionCounter++;
                    if (mDetectedFramesForPositionCounter >= REQUIRED_FRAMES_FOR_DETECTION) {
                        // The output is not resumed on this path. proceedToNextPosition resumes
                        // it, and on the last position nothing does.
                        onMarkersPositionDetected(byteArray, cameraParameters);
                    } else {
                        mActivity.getCameraFunctionalityWrapper().getCameraOutput().resume();
                    }
                } else {
                    mDetectedFramesForPositionCounter = 0;
                    mActivity.getCameraFunctionalityWrapper().getCameraOutput().resume();
                }

            }
        };
    }

    private void onMarkersPositionDetected(final byte[] imageBytes, final CameraParameters cameraParameters) {
        Logger.d(TAG, "onMarkersDetected position " + (mCurrentPositionDetectedIndex + 1));
        // The key is read for the current index, before any later increment, so the analytics
        // event and the saved frame both use the matched position.
        String positionKey = ((DeviceCalibrationV2MatrixDrawMarkersAction) markerPositionActions[mCurrentPositionDetectedIndex]).getPositionKey();
        MixpanelWrapper.getInstance(mActivity).trackEvent("system mobile device_calibration matrix " + positionKey + " matched", "device_calibration", MixpanelEventType.SYSTEM, MixpanelCategory.GOOD);

        CameraData cameraData = generateCameraData(imageBytes, cameraParameters);

        // Saving completes through a callback, so the position index may already have advanced by
        // the time onFrameSaved runs.
        framesHolder.saveFrame(cameraData, mCurrentPositionDetectedIndex, positionKey, new DcFramesHolder.OnFrameSaverFinishListener() {
            @Override
            public void onFrameSaved() {
                positionsSavedCounter++;
                Logger.d(TAG, "onFrameSaved position " + positionsSavedCounter);
                // Both conditions are needed. With four actions, the upload starts only once the
                // index is 3 and four saves have finished, whichever of the two happens last.
                if (mCurrentPositionDetectedIndex >= markerPositionActions.length - 1 && positionsSavedCounter >= markerPositionActions.length) {
                    // Last frame. Start upload process and finish..
                    Logger.d(TAG, "onFrameSaved last frame, sending upload request");
                    DcRequestHandler requestHandler = new DcRequestHandler();
                    requestHandler.sendRequest(mActivity, uploadUrl, framesHolder.getCameraDataHashMap(), calibrationId, new DcRequestHandler.OnUploadRequestFinishedListener() {
                        @Override
                        public void onUploadSuccessResponse(final BaseAction[] actions) {
                            // The camera view is removed and the server's actions are executed
                            // only after the check mark animation calls back.
                            mActivity.showCheckMark(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.removeCameraView();
                                    NextActionService.getInstance().executeActions(mActivity, actions);
                                }
                            });
                        }

                        @Override
                        public void onUploadFailureResponse(Throwable t) {
                            Logger.e(TAG, "onUploadFailureResponse", new LogglyGeneralException("DeviceCalibrationV2 upload failed", t));
                            // On failure the camera stays in its current state and only an alert
                            // is shown.
                            NativeAlertsManager.get().showDeviceCalibrationUploadFailedAlert(mActivity);
                        }
                    });
                }
            }
        });

        // Decide what to do next depending on the detection index
        if (mCurrentPositionDetectedIndex == 0) {
            // A focus change is requested only after the first position. Whichever of the success,
            // fail or timeout callbacks arrives first moves on to the next position.
            mActivity.getCameraFunctionalityWrapper().changeCameraParameters(CameraParameters.Builder.create().focus(3, new CameraParameters.FocusListener() {

                // Guards against more than one focus callback firing for the same request, which
                // would advance the position twice.
                private boolean alreadyProceededToNextPositionAfterFocus = false;

                @Override
                public void onFocusSuccess() {
                    Logger.d(TAG, "onMarkersDetected onFocusSuccess");
                    proceedAfterFocus();
                }

                @Override
                public void onFocusFail(Throwable exception) {
                    Logger.e(TAG, "onMarkersDetected lockFocus failed", exception);
                    proceedAfterFocus();
                }

                @Override
                public void onFocusTimeout() {
                    Logger.e(TAG, "onMarkersDetected lockFocus timeout");
                    proceedAfterFocus();
                }

                // Synchronized, so concurrent callbacks cannot both pass the flag check before it
                // is set.
                private synchronized void proceedAfterFocus() {
                    if (!alreadyProceededToNextPositionAfterFocus) {
                        proceedToNextPosition(mActivity);
                        alreadyProceededToNextPositionAfterFocus = true;
                    }
                }

            }));
        } else if (mCurrentPositionDetectedIndex >= markerPositionActions.length - 1) {
            // No resume happens on the last position, so frame processing stops while the upload
            // runs. UI changes are posted to the UI thread.
            Logger.d(TAG, "onMarkersDetected detected last position, closing camera");
            SoundManager.get().pause();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getCameraView().hideDeviceCalibrationMarkersRings();
                    mActivity.showLoading(null);
                }
            });
        } else {
            proceedToNextPosition(mActivity);
        }
    }

    /**
     * The index is incremented before the action is executed, so the caller must ensure the new
     * index is still inside markerPositionActions.
     */
    private void proceedToNextPosition(Activity activity) {
        mCurrentPositionDetectedIndex++;
        Logger.d(TAG, "proceedToNextPosition " + (mCurrentPositionDetectedIndex + 1));
        // The shown number equals the count of completed positions. After position 0 matches, for
        // example, the message reads "Camera frame 1".
        Toast.makeText(activity, "Camera frame " + mCurrentPositionDetectedIndex + " successful!", Toast.LENGTH_SHORT).show();
        NextActionService.getInstance().executeActions(activity, markerPositionActions[mCurrentPositionDetectedIndex]);
        mActivity.getCameraFunctionalityWrapper().getCameraOutput().resume();
    }

    /**
     * Sensor readings and the capture time are taken when this runs, at the matching moment, not
     * when the camera produced the bytes.
     */
    private CameraData generateCameraData(byte[] byteArray, CameraParameters cameraParameters) {
        return new GenerateDataForRequest()
                .setImageData(byteArray)
                .setCameraParametersData(cameraParameters)
                .setSensorData(SensorManager.get().getYaw(), SensorManager.get().getPitch(), SensorManager.get().getRoll(), SensorManager.get().getLight())
                .setCaptureTimeNow()
                .setExtraDataVersion(mActivity.getApplicationContext())
                .build();
    }

    @Override
    public void reset() {
        // Only the counters are cleared. The marker info, the detection flags and the frames
        // already held in framesHolder are left as they are.
        mCurrentPositionDetectedIndex = 0;
        positionsSavedCounter = 0;
        mDetectedFramesForPositionCounter = 0;
    }

    /**
     * Returns true only if every flag is set. An empty array would also return true.
     */
    private boolean checkResults(boolean[] detectionResults) {
        for (boolean result: detectionResults) {
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * No follow-up runnable is provided when the instructions finish.
     */
    @Override
    public Runnable onInstructionFinish() {
        return null;
    }
}
