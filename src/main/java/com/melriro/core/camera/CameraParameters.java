/*
 * Holds the settings used to start the camera: mode, focus value and point, preview and picture
 * sizes, scanner area, rotation and exposure increment, plus a listener for focus outcomes. The
 * Builder collects these values step by step, and build() passes them to the constructor. Any
 * value never set stays null or zero. After construction, setters can still replace rotation,
 * sizes and the focus listener. The crop origin and the focus-finished flag can only be set
 * through setters.
 */
package com.melriro.core.camera;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.util.Size;

import com.melriro.core.camera.utils.CameraMode;

/**
 * The camera settings for start it
 */
public class CameraParameters{
    private Size pictureSize;
    private Size previewSize;
    private FocusListener focusListener;
    private PointF focusPoint;
    /**
     * The only final field, so it is fixed at construction.
     */
    private final float incrementValueToExposure;
    private CameraMode cameraMode;
    private int focus;
    private int scannerWidth;
    private int scannerHeight;
    /**
     * Starts false and becomes true only through setFocusFinish(true); isFocus() reports this
     * flag.
     */
    private boolean isFocusFinish = false;
    private int rotation;
    /**
     * Stays zero until setImageCropOrigin is called, since neither the constructor nor the Builder
     * sets it.
     */
    private int imageCropOrigin;

    public CameraParameters(CameraMode cameraMode, int focus, Size previewSize, Size pictureSize, int scannerWidth, int scannerHeight, PointF focusPoint, FocusListener focusListener, int rotation, float incrementValueToExposure){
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
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Returns the value stored by setImageCropOrigin, so the crop origin and the bottom crop
     * height are the same number.
     */
    public int getBottomCropHeight() {
        return imageCropOrigin;
    }

    /**
     * Every instance reports JPEG, whatever mode or sizes are set.
     */
    public int getPreviewFormat(){
        return ImageFormat.JPEG;
    }

    /**
     * This getter and the three sensor getters below return the constant 0 without reading any
     * field.
     */
    public float getMaxPictureSizeRatio() {
        return 0f;
    }

    public float getSensorSizeRatio() {
        return 0f;
    }

    public float getSensorSizeWidth() {
        return 0f;
    }

    public float getSensorSizeHeight() {
        return 0f;
    }

    public float getIncrementValueToExposure(){
        return incrementValueToExposure;
    }

    public boolean isFocus() {
        return isFocusFinish;
    }

    public void setFocusFinish(boolean isFocusFinish) {
        this.isFocusFinish = isFocusFinish;
    }

    public void setImageCropOrigin(int imageCropOrigin) {
        this.imageCropOrigin = imageCropOrigin;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Size getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(Size pictureSize) {
        this.pictureSize = pictureSize;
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

    public int getFocus() {
        return focus;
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
     * Reports the result of a focus attempt: success, failure with its cause, or timeout.
     */
    public interface FocusListener{
        void onFocusSuccess();
        void onFocusFail(Throwable e);
        void onFocusTimeout();
    }

    /**
     * Each setter returns the same Builder so calls can be chained, e.g.
     * create().mode(m).previewSize(1280, 720).build(). Any value not set is passed on as zero or
     * null.
     */
    public static final class Builder {

        /**
         * Unlike the other fields this one is package-private, and getCameraMode() can read it
         * before build().
         */
        CameraMode cameraMode;
        private Size pictureSize;
        private Size previewSize;
        private FocusListener focusListener;
        private PointF focusPoint;
        private float incrementValueToExposure;
        private int focus;
        private int scannerWidth;
        private int scannerHeight;
        private int rotation;

        public static Builder create(){
            return new Builder();
        }

        public Builder mode(CameraMode mode){
            cameraMode = mode;
            return this;
        }

        public Builder rotation(int rotation){
            this.rotation = rotation;
            return this;
        }

        /**
         * Changes only the focus value; a point or listener set by another overload is kept.
         */
        public Builder focus(int focus){
            this.focus = focus;
            return this;
        }

        /**
         * Replaces the focus value, point and listener together.
         */
        public Builder focus(int focus, PointF focusPoint, FocusListener focusListener){
            this.focus = focus;
            this.focusPoint = focusPoint;
            this.focusListener = focusListener;
            return this;
        }

        /**
         * Keeps any focus point from an earlier call and replaces only the value and the listener.
         */
        public Builder focus(int focus, FocusListener focusListener){
            this.focus = focus;
            this.focusListener = focusListener;
            return this;
        }

        /**
         * Each call wraps width and height in a new Size, so the last call wins.
         */
        public Builder previewSize(int width, int height){
            this.previewSize = new Size(width, height);
            return this;
        }

        public Builder pictureSize(int width, int height){
            pictureSize = new Size(width,height);
            return this;
        }

        /**
         * Reaches the constructor as incrementValueToExposure.
         */
        public Builder exposure(float exposure){
            this.incrementValueToExposure = exposure;
            return this;
        }

        public Builder scannerSize(int width, int height){
            scannerWidth = width;
            scannerHeight = height;
            return this;
        }

        public CameraMode getCameraMode() {
            return cameraMode;
        }

        public CameraParameters build(){
            return new CameraParameters(cameraMode, focus, previewSize, pictureSize, scannerWidth, scannerHeight, focusPoint, focusListener, rotation, incrementValueToExposure);
        }
    }

}
