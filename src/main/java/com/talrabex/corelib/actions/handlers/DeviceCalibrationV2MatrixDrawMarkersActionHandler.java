/*
 * Shows device calibration markers for one matrix position and hands the position's instruction to
 * NextActionService. It silences current audio first and tracks a page-view event.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.DeviceCalibrationV2MatrixDrawMarkersAction;
import com.talrabex.corelib.devicecalibration.camera.DcMatrixCameraHandler;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sound.SoundManager;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;

public class DeviceCalibrationV2MatrixDrawMarkersActionHandler implements IActionHandler<DeviceCalibrationV2MatrixDrawMarkersAction> {

    @Override
    public void handle(Activity activity, DeviceCalibrationV2MatrixDrawMarkersAction action) {
        // A non-camera activity makes the whole handler a no-op.
        if (activity instanceof ICameraContainer) {
            final ICameraContainer container = (ICameraContainer) activity;
            // This cast assumes the active camera handler is a DcMatrixCameraHandler, or it
            // throws.
            DcMatrixCameraHandler cameraHandler = (DcMatrixCameraHandler) container.getCameraFunctionalityWrapper().getCameraOutput().getCameraHandler();

            // The same markers and ring diameter go to both the camera handler and the on-screen
            // rings, so the two agree.
            cameraHandler.setMarkersData(action.getMarkers(), action.getRingDiameter());
            container.getCameraView().showDeviceCalibrationMarkersRings(action.getMarkers(), action.getRingDiameter());

            // Sound is paused and the orchestrator reset before the new instruction runs.
            SoundManager.get().pause();
            Orchestrator2.getInstance().reset();

            NextActionService.getInstance().executeActions(activity, action.getInstructionAction());

            // The event name includes the position key, so each matrix position is tracked
            // separately.
            MixpanelSDK.INSTANCE.trackEvent("pv mobile device_calibration matrix " + action.getPositionKey() + " shown",
                    "device_calibration", MixpanelEventType.PV, MixpanelCategory.GOOD);
        }
    }
}
