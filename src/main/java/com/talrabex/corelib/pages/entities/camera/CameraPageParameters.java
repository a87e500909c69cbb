/*
 * Base class for camera page parameters: it stores the camera mode, focus mode, preview
 * resolution, crop type and a compression value, all fixed at construction and read through
 * getters. Subclasses pass these through super and add their own fields.
 */
package com.talrabex.corelib.pages.entities.camera;

import com.talrabex.corelib.camera.frames.utils.CropType;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.camera.utils.CameraMode;

import java.io.Serializable;

public abstract class CameraPageParameters implements Serializable {

  private CameraMode cameraMode;

  private int previewResolutionWidth;
  private int previewResolutionHeight;
  private CropType cropType;
  private int compress;
  /**
   * The NONE initializer runs before the constructor body, which then overwrites it with the focus
   * argument, so getFocus returns null if null was passed.
   */
  private FocusMode focus = FocusMode.NONE;

  public CameraPageParameters(CameraMode cameraMode, FocusMode focus, int previewResolutionWidth,
      int previewResolutionHeight, CropType cropType, int compress) {
    this.cameraMode = cameraMode;
    this.previewResolutionWidth = previewResolutionWidth;
    this.previewResolutionHeight = previewResolutionHeight;
    this.cropType = cropType;
    this.compress = compress;
    this.focus = focus;
  }

  public CameraMode getCameraMode() {
    return cameraMode;
  }

  public int getPreviewResolutionWidth() {
    return previewResolutionWidth;
  }

  public int getPreviewResolutionHeight() {
    return previewResolutionHeight;
  }

  public CropType getCropType() {
    return cropType;
  }

  public int getCompress() {
    return compress;
  }

  public FocusMode getFocus() {
    return focus;
  }
}
