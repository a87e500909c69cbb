/*
 * Abstract Serializable base for camera page settings: camera mode, focus, preview resolution,
 * crop type and compress value. These are fixed at construction and read through getters, and the
 * QR, verification and device calibration subclasses each add their own fields on top.
 */
package com.melriro.core.pages.entities.camera;

import com.melriro.core.camera.utils.CameraMode;
import com.melriro.core.frames.utils.CropType;

import java.io.Serializable;

public abstract class CameraPageParameters implements Serializable {
    private CameraMode cameraMode;
    private int previewResolutionWidth;
    private int previewResolutionHeight;
    private CropType cropType;
    private int compress;
    private int focus;

    /**
     * Focus comes second in the parameter list although it is declared last among the fields. Four
     * of the six parameters are ints, so a swapped argument still compiles; callers must keep this
     * order.
     */
    public CameraPageParameters(CameraMode cameraMode, int focus, int previewResolutionWidth, int previewResolutionHeight, CropType cropType, int compress) {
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

    public int getFocus() {
        return this.focus;
    }
}
