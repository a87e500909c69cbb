/*
 * Starts the V2 device-calibration matrix step. It sends a subscribe request to the page's
 * subscribe URL and registers the page's show-markers actions with NextActionService. It then
 * builds back-camera parameters from the page's preview size, detection configuration, upload URL
 * and calibration id. Finally it opens the camera activity with only the first of those actions.
 * The request and the action registration both happen before the camera activity is launched.
 */
package com.melriro.core.pages.handlers;

import android.app.Activity;

import com.melriro.core.NextActionService;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.camera.utils.CameraMode;
import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.entities.camera.DeviceCalibrationPageParameters;
import com.melriro.core.pages.models.DeviceCalibrationV2MatrixPage;
import com.melriro.core.server.requests.RequestsManager;
import com.melriro.core.ui.UIManager;

public class DeviceCalibrationV2MatrixPageHandler implements IPageHandler<DeviceCalibrationV2MatrixPage> {

    @Override
    public void handle(Activity activity, DeviceCalibrationV2MatrixPage deviceCalibrationV2MatrixPage) {

        RequestsManager.get().sendDeviceCalibrationSubscribeRequest(activity, deviceCalibrationV2MatrixPage.getSubscribeUrl());
        NextActionService.getInstance().setDeviceCalibrationMatrixActions(deviceCalibrationV2MatrixPage.getDeviceCalibrationV2ShowMarkersActions());

        // Only the preview width and height, detection configuration, upload URL and calibration
        // id come from the page; the remaining arguments are fixed values.
        DeviceCalibrationPageParameters deviceCalibrationPageParameters = new DeviceCalibrationPageParameters(CameraMode.back_camera,
                1,
                deviceCalibrationV2MatrixPage.getPreviewResolutionWidth(),
                deviceCalibrationV2MatrixPage.getPreviewResolutionHeight(),
                100,
                -1,
                -1,
                deviceCalibrationV2MatrixPage.getDetectionConfiguration(),
                deviceCalibrationV2MatrixPage.getUploadUrl(),
                deviceCalibrationV2MatrixPage.getCalibrationId());

        // Indexing [0] throws if the show-markers array is empty or null; the whole array has
        // already been handed to NextActionService above.
        UIManager.getInstance().showCameraActivity(activity,
                "camera_page_device_calibration",
                deviceCalibrationPageParameters,
                new BaseAction[] {deviceCalibrationV2MatrixPage.getDeviceCalibrationV2ShowMarkersActions()[0]});
    }
}
