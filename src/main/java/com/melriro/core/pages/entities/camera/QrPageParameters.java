/*
 * Camera page settings for QR scanning. Besides the base camera values it keeps a request URL
 * path, a scale-down resolution and a scanner rectangle size. The crop type is passed straight
 * through to the base, unlike DeviceCalibrationPageParameters, which fixes it.
 */
package com.melriro.core.pages.entities.camera;

import com.melriro.core.camera.utils.CameraMode;
import com.melriro.core.frames.utils.CropType;

public class QrPageParameters extends CameraPageParameters {
    private String requestUrlPath;
    private int scale_down_resolution_width;
    private int scale_down_resolution_height;
    private int scanner_rect_width;
    private int scanner_rect_height;

    /**
     * The argument order differs from the base constructor: the two scale-down sizes come before
     * cropType and compress, and the scanner sizes come last, after requestUrlPath. The base still
     * receives its own values in its own order.
     */
    public QrPageParameters(CameraMode cameraMode, int focus, int previewResolutionWidth, int previewResolutionHeight, int scale_down_resolution_width, int scale_down_resolution_height, CropType cropType, int compress, String requestUrlPath, int scanner_rect_width, int scanner_rect_height) {
        super(cameraMode, focus, previewResolutionWidth, previewResolutionHeight, cropType, compress);
        this.requestUrlPath = requestUrlPath;
        this.scale_down_resolution_width = scale_down_resolution_width;
        this.scale_down_resolution_height = scale_down_resolution_height;
        this.scanner_rect_width = scanner_rect_width;
        this.scanner_rect_height = scanner_rect_height;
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
}
