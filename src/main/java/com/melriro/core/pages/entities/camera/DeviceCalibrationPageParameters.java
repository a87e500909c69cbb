/*
 * Camera page settings for device calibration. On top of the base camera values it stores a
 * scanner rectangle size, a DeviceCalibrationV2DetectionConfiguration, an upload URL and a
 * calibration id. The crop type is not a parameter: the constructor always passes CropType.none to
 * the base.
 */
package com.melriro.core.pages.entities.camera;

import com.melriro.core.camera.utils.CameraMode;
import com.melriro.core.devicecalibration.objects.DeviceCalibrationV2DetectionConfiguration;
import com.melriro.core.frames.utils.CropType;

public class DeviceCalibrationPageParameters extends CameraPageParameters {
    private int scanner_rect_width;
    private int scanner_rect_height;
    private DeviceCalibrationV2DetectionConfiguration detectionConfiguration;
    private String uploadUrl;
    private String calibrationId;

    /**
     * Six of the ten parameters are ints: focus, preview width and height, compress, and the
     * scanner rectangle width and height. A swapped pair still compiles, so the argument order
     * must match exactly.
     */
    public DeviceCalibrationPageParameters(CameraMode cameraMode, int focus, int previewResolutionWidth, int previewResolutionHeight, int compress,
                                           int scanner_rect_width, int scanner_rect_height, DeviceCalibrationV2DetectionConfiguration detectionConfiguration, String uploadUrl, String calibrationId) {
        super(cameraMode, focus, previewResolutionWidth, previewResolutionHeight, CropType.none, compress);
        this.scanner_rect_width = scanner_rect_width;
        this.scanner_rect_height = scanner_rect_height;
        this.detectionConfiguration = detectionConfiguration;
        this.uploadUrl = uploadUrl;
        this.calibrationId = calibrationId;
    }

    public int getScanner_rect_width() {
        return scanner_rect_width;
    }

    public int getScanner_rect_height() {
        return scanner_rect_height;
    }

    public DeviceCalibrationV2DetectionConfiguration getDetectionConfiguration() {
        return detectionConfiguration;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getCalibrationId() {
        return calibrationId;
    }
}
