/*
 * Camera page settings for a verification capture. To the base camera values it adds a scale-down
 * resolution, a scanner rectangle size, a URL and a shouldDetectFace flag. Every value is fixed
 * after construction and read through its getter.
 */
package com.melriro.core.pages.entities.camera;

import com.melriro.core.camera.utils.CameraMode;
import com.melriro.core.frames.utils.CropType;

public class VerificationPageParameters extends CameraPageParameters {
    private int scale_down_resolution_width;
    private int scale_down_resolution_height;
    private int scanner_rect_width;
    private int scanner_rect_height;
    private String url;
    private boolean shouldDetectFace;

    /**
     * The parameter named type is the CropType handed to the base. The ints run focus, preview
     * width and height, then scale-down width and height, then compress after the crop type, then
     * scanner width and height.
     */
    public VerificationPageParameters(CameraMode cameraMode, int focus, int previewResolutionWidth, int previewResolutionHeight,
                                      int scale_down_resolution_width, int scale_down_resolution_height, CropType type, int compress,
                                      int scanner_rect_width, int scanner_rect_height, String url, boolean shouldDetectFace) {
        super(cameraMode, focus, previewResolutionWidth, previewResolutionHeight, type, compress);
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
