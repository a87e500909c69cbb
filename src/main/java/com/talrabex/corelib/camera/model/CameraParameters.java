/*
 * Holds one camera configuration: mode, focus mode with its point, distance and listener, preview
 * and picture sizes, scanner area, rotation and exposure increment. It also carries runtime state
 * that other code updates through setters: whether focus finished, the crop origin and the live
 * focus distance. The nested Builder collects values fluently, and build() passes them
 * positionally to the constructor. Several getters return fixed values (sensor sizes and ratios 0,
 * preview format JPEG) whatever was configured.
 */
package com.talrabex.corelib.camera.model;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.util.Size;

import com.talrabex.corelib.camera.utils.CameraMode;

/**
 * Camera configuration by model
 */
public class CameraParameters {
    private CameraMode cameraMode;
    /**
     * This default is overwritten by the constructor, so the Builder's own default is the one that
     * takes effect.
     */
    private FocusMode focus = FocusMode.NONE;
    private Size previewSize;
    private Size pictureSize;
    private int scannerWidth;
    private int scannerHeight;
    private PointF focusPoint;
    private FocusListener focusListener;
    private int rotation;
    /**
     * The only final field; the exposure increment cannot change after construction.
     */
    private final float incrementValueToExposure;
    private boolean isFocusFinish = false;
    private float focusDistance;
    /**
     * Not set by the constructor; it stays 0 until setImageCropOrigin is called and is read back
     * through getBottomCropHeight.
     */
    private int imageCropOrigin;
    private float realTimeFocusDistance;

    /**
     * Arguments are positional and several share a type (two ints for the scanner, two floats for
     * exposure and focus distance), so swapped arguments still compile.
     */
    public CameraParameters(CameraMode cameraMode, FocusMode focus, Size previewSize, Size pictureSize, int scannerWidth, int scannerHeight, PointF focusPoint, FocusListener focusListener, int rotation, float incrementValueToExposure, float focusDistance) {
        this.cameraMode = cameraMode;
        this.focus = focus;
        this.previewSize = previewSize;
        this.pictureSize = pictureSize;
        this.scannerWidth = scannerWidth;
        this.scannerHeight = scannerHeight;
        this.focusPoint = focusPoint;
        this.focusListener = focusListener;
        this.rotation = rotation;
        this.incrementValueToExposure = incrementValueToExposure;
        this.focusDistance = focusDistance;
    }


    public float getRealTimeFocusDistance() {
        return realTimeFocusDistance;
    }

    public void setRealTimeFocusDistance(float realTimeFocusDistance){
        this.realTimeFocusDistance = realTimeFocusDistance;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Returns the crop origin value under the bottom-crop name; the two names refer to the same
     * field.
     */
    public int getBottomCropHeight() {
        return imageCropOrigin;
    }

    public float getIncrementValueToExposure() {
        return incrementValueToExposure;
    }

    /**
     * Reports whether focusing has finished, not whether a focus mode is set.
     */
    public boolean isFocus() {
        return isFocusFinish;
    }

    public void setFocusFinish(boolean focusFinish) {
        isFocusFinish = focusFinish;
    }


    public void setImageCropOrigin(int imageCropOrigin) {
        this.imageCropOrigin = imageCropOrigin;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Size getPictureSize() { return pictureSize; }

    public void setPictureSize(Size pictureSize) {
        this.pictureSize =pictureSize;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public void setPreviewSize(Size previewSize) {
        this.previewSize = previewSize;
    }

    public CameraMode getCameraMode() {
        return cameraMode;
    }

    public FocusMode getFocus() {
        return focus;
    }

    /**
     * Constant 0; no sensor data is stored here.
     */
    public float getSensorSizeHeight() {
        return 0;
    }

    public float getSensorSizeWidth() {
        return 0;
    }

    public int getScannerHeight() {
        return scannerHeight;
    }

    public int getScannerWidth() {
        return scannerWidth;
    }

    public PointF getFocusPoint() {
        return focusPoint;
    }

    public FocusListener getFocusListener() {
        return focusListener;
    }

    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Constant 0, as is getSensorSizeRatio below.
     */
    public float getMaxPictureSizeRatio() {
        return 0;
    }

    public float getSensorSizeRatio() {
        return 0;
    }

    public float getFocusDistance() {
        return focusDistance;
    }

    /**
     * Always ImageFormat.JPEG, independent of the configured sizes or mode.
     */
    public int getPreviewFormat() {
        return ImageFormat.JPEG;
    }

    /**
     * Camera builder
     */
    public final static class Builder {
        /**
         * Package-visible, unlike the other builder fields, and also exposed through getCameraMode
         * so the mode can be checked before build().
         */
        CameraMode cameraMode;
        /**
         * Stays NONE if no focus(...) overload is called.
         */
        private FocusMode focus = FocusMode.NONE;
        private Size previewSize;
        private Size pictureSize;
        private int scannerWidth;
        private float incrementValueToExposure;
        private int scannerHeight;
        private PointF focusPoint;
        private FocusListener focusListener;
        private float focusDistance;
        private int rotation;

        public static Builder create() {
            return new Builder();
        }

        public Builder mode(CameraMode cameraMode) {
            this.cameraMode = cameraMode;
            return this;
        }

        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder focus(FocusMode focus) {
            this.focus = focus;
            return this;
        }

        /**
         * Each focus overload sets the mode plus only its own extras and leaves the rest alone;
         * calling this with distance 2f and then focus(mode, listener) keeps 2f.
         */
        public Builder focus(FocusMode focus, float focusDistance){
            this.focus = focus;
            this.focusDistance = focusDistance;
            return this;
        }

        public Builder focus(FocusMode focus, PointF point, FocusListener focusListener) {
            this.focus = focus;
            this.focusPoint = point;
            this.focusListener = focusListener;
            return this;
        }

        public Builder focus(FocusMode focus, FocusListener focusListener) {
            this.focus = focus;
            this.focusListener = focusListener;
            return this;
        }

        /**
         * Width and height are stored unchecked; zero or negative values pass through to the built
         * parameters.
         */
        public Builder previewSize(int width, int height) {
            this.previewSize = new Size(width, height);
            return this;
        }

        public Builder pictureSize(int width, int height) {
            this.pictureSize = new Size(width, height);
            return this;
        }

        public Builder exposure(float exposure) {
            this.incrementValueToExposure = exposure;
            return this;
        }

        public Builder scannerSize(int width, int height) {
            this.scannerWidth = width;
            this.scannerHeight = height;
            return this;
        }

        /**
         * Each call makes a new instance from the current builder state, so one builder can
         * produce several parameter sets; the PointF and listener objects are shared by reference,
         * not copied.
         */
        public CameraParameters build() {
            return new CameraParameters(cameraMode, focus, Builder.this.previewSize, pictureSize,
                    scannerWidth, scannerHeight, focusPoint, focusListener, rotation, incrementValueToExposure, focusDistance);
        }

        public CameraMode getCameraMode() {
            return cameraMode;
        }

    }

    /**
     * Callbacks for the focus state
     */
    public interface FocusListener {
        void onFocusSuccess();

        void onFocusTimeout();

        void onFocusFail(Throwable throwable);
    }
}
