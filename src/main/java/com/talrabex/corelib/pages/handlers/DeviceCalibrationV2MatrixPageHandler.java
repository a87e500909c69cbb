/*
 * Starts the version-two device calibration camera screen. It stores the page's show-markers
 * actions in NextActionService, then opens the camera with a back camera, continuous focus, the
 * page's preview size, detection configuration, upload URL and calibration id.
 */
package com.talrabex.corelib.pages.handlers;

import android.app.Activity;
import android.util.Log;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.camera.utils.CameraMode;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.entities.camera.DeviceCalibrationPageParameters;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.pages.models.DeviceCalibrationV2MatrixPage;
import com.talrabex.corelib.ui.managers.UIManager;

public class DeviceCalibrationV2MatrixPageHandler implements IPageHandler<DeviceCalibrationV2MatrixPage> {

    @Override
    public void handle(Activity activity, DeviceCalibrationV2MatrixPage page) {

        // The whole action array goes to NextActionService, while only its first element is handed
        // to the camera activity below.
        NextActionService.getInstance().setDeviceCalibrationMatrixActions(page.getDeviceCalibrationV2ShowMarkersActions());
        Log.i("DeviceCalibrationV2MatrixPageHandler", "FOCUSTEST DeviceCalibrationV2MatrixPageHandler");
        // Only the preview size, detection configuration, upload URL and calibration id come from
        // the page; the other arguments are fixed.
        DeviceCalibrationPageParameters parameters = new DeviceCalibrationPageParameters(CameraMode.back_camera,
                FocusMode.CONTINUOUS, page.getPreviewResolutionWidth(), page.getPreviewResolutionHeight(),
                100, -1,
                -1, page.getDetectionConfiguration(), page.getUploadUrl(), page.getCalibrationId());
        // Indexing [0] needs a non-null, non-empty show-markers array; an empty one throws
        // ArrayIndexOutOfBoundsException before any screen opens.
        UIManager.getInstance().showCameraActivity(activity, CameraPageType.DEVICE_CALIBRATION, parameters, new BaseAction[]{page.getDeviceCalibrationV2ShowMarkersActions()[0]});


    }
}
