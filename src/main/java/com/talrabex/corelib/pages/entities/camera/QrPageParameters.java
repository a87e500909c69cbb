/*
 * Camera page parameters for a QR scanning page. Besides the base camera settings, they hold a
 * request path, a scaled-down resolution, a scanner rectangle size and several display strings for
 * titles, body texts, button text and an image. Everything is set once in the constructor and
 * exposed only through getters.
 */
package com.talrabex.corelib.pages.entities.camera;

import com.talrabex.corelib.camera.frames.utils.CropType;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.camera.utils.CameraMode;

public class QrPageParameters extends CameraPageParameters {

  private String requestUrlPath;
  private int scale_down_resolution_width;
  private int scale_down_resolution_height;
  private int scanner_rect_width;
  private int scanner_rect_height;
  private String alternativeTitle;
  private String verboseTitle;
  private String mainBody;
  private String secondaryBody;
  private String buttonText;
  /**
   * Filled from the constructor's qrUrl argument, so getQrImage returns whatever was passed as
   * qrUrl.
   */
  private String qrImage;

  /**
   * There are seventeen positional arguments, many of the same type. Seven ints are spread across
   * the preview, scale-down, compression and scanner groups, and seven Strings follow a fixed
   * order. Swapping two same-typed arguments compiles but stores the values in the wrong fields.
   */
  public QrPageParameters(CameraMode cameraMode, FocusMode focus,
      int previewResolutionWidth, int previewResolutionHeight, int scale_down_resolution_width,
      int scale_down_resolution_height, CropType cropType, int compress, String requestUrlPath,
      int scanner_rect_width, int scanner_rect_height, String alternativeTitle, String verboseTitle,
      String mainBody, String secondaryBody, String buttonText, String qrUrl) {

    // Only the base settings go to super. The scale-down values stay in this class, separate from
    // the preview resolution held by the base class.
    super(cameraMode, focus, previewResolutionWidth, previewResolutionHeight, cropType, compress);

    this.requestUrlPath = requestUrlPath;
    this.scale_down_resolution_width = scale_down_resolution_width;
    this.scale_down_resolution_height = scale_down_resolution_height;
    this.scanner_rect_width = scanner_rect_width;
    this.scanner_rect_height = scanner_rect_height;
    this.alternativeTitle = alternativeTitle;
    this.verboseTitle = verboseTitle;
    this.mainBody = mainBody;
    this.secondaryBody = secondaryBody;
    this.buttonText = buttonText;
    this.qrImage = qrUrl;
  }

  public String getRequestUrlPath() {
    return requestUrlPath;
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

  public String getAlternativeTitle() {
    return alternativeTitle;
  }

  public String getVerboseTitle() {
    return verboseTitle;
  }

  public String getMainBody() {
    return mainBody;
  }

  public String getSecondaryBody() {
    return secondaryBody;
  }

  public String getButtonText() {
    return buttonText;
  }

  public String getQrImage() {
    return qrImage;
  }
}
