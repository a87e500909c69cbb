/*
 * Camera page parameters for a verification page. They add a scaled-down resolution, a scanner
 * rectangle size, a URL and a face-detection flag to the base camera settings. All values are
 * fixed at construction and read through getters.
 */
package com.talrabex.corelib.pages.entities.camera;

import com.talrabex.corelib.camera.frames.utils.CropType;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.camera.utils.CameraMode;

public class VerificationPageParameters extends CameraPageParameters {

  private int scale_down_resolution_width;
  private int scale_down_resolution_height;
  private int scanner_rect_width;
  private int scanner_rect_height;
  private String url;
  private boolean shouldDetectFace;

  /**
   * There are twelve positional arguments. The preview and scale-down widths and heights are four
   * adjacent ints, so a swapped pair compiles and quietly lands in the wrong field.
   */
  public VerificationPageParameters(CameraMode cameraMode, FocusMode focus,
      int previewResolutionWidth, int previewResolutionHeight, int scale_down_resolution_width,
      int scale_down_resolution_height, CropType cropType, int compress, int scanner_rect_width,
      int scanner_rect_height, String url, boolean shouldDetectFace) {

    // Crop type and compress reach the base class here, in the base order, even though the
    // parameter list above places them after the scale-down values.
    super(cameraMode, focus, previewResolutionWidth, previewResolutionHeight, cropType, compress);

    this.scale_down_resolution_width = scale_down_resolution_width;
    this.scale_down_resolution_height = scale_down_resolution_height;
    this.scanner_rect_width = scanner_rect_width;
    this.scanner_rect_height = scanner_rect_height;
    this.url = url;
    this.shouldDetectFace = shouldDetectFace;
  }

  public int getScale_down_resolution_width() {
    return scale_down_resolution_width;
  }

  public int getScale_down_resolution_height() {
    return scale_down_resolution_height;
  }

  public int getScanner_rect_width() {
    return scanner_rect_width;
  }

  public int getScanner_rect_height() {
    return scanner_rect_height;
  }

  public String getUrl() {
    return url;
  }

  public boolean isShouldDetectFace() {
    return shouldDetectFace;
  }
}
