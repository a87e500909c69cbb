/*
 * Camera page parameters for device calibration. Along with the base camera settings, they carry a
 * scanner rectangle size, a detection configuration, an upload URL and a calibration id. The crop
 * type is not a constructor parameter: it is fixed to CropType.none when calling the base class,
 * so getCropType always returns none for this type.
 */
package com.talrabex.corelib.pages.entities.camera;

import com.talrabex.corelib.camera.frames.utils.CropType;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.camera.utils.CameraMode;
import com.talrabex.corelib.devicecalibration.model.DeviceCalibrationV2DetectionConfiguration;

public class DeviceCalibrationPageParameters extends CameraPageParameters {

  private int scanner_rect_width;
  private int scanner_rect_height;
  private DeviceCalibrationV2DetectionConfiguration detectionConfiguration;
  private String uploadUrl;
  private String calibrationId;

  /**
   * The argument order differs from the base constructor: focus comes second, compress follows the
   * preview height, and the scanner size comes after it. Positional calls must follow this list,
   * because swapped ints still compile.
   */
  public DeviceCalibrationPageParameters(CameraMode cameraMode, FocusMode focus, int previewResolutionWidth,
      int previewResolutionHeight, int compress, int scanner_rect_width,
      int scanner_rect_height, DeviceCalibrationV2DetectionConfiguration detectionConfiguration, String uploadUrl,
      String calibrationId) {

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
