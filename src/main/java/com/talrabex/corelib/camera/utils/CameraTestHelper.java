/*
 * Holds process-wide boolean toggles for camera testing in one lazily created instance. These
 * cover manual focus, manual exposure and several on-screen indicators. Every flag starts false
 * and changes only through its setter. The flags are kept only in memory.
 */
package com.talrabex.corelib.camera.utils;

public class CameraTestHelper {

    private static CameraTestHelper instance;

    private boolean manualFocus = false;
    private boolean manualExposure = false;

    private boolean showFocusArea = false;
    private boolean showTiltCropAreaIndicator = false;
    private boolean showTiltFramesCountIndicator = false;
    private boolean showFocusDistanceValue = false;

    /**
     * Created on the first call; later calls return that same instance, so every caller reads and
     * writes the same flags.
     */
    public static CameraTestHelper get() {
        if (instance == null) {
            instance = new CameraTestHelper();
        }
        return instance;
    }

    public boolean isManualFocus() {
        return manualFocus;
    }

    public void setManualFocus(boolean manualFocus) {
        this.manualFocus = manualFocus;
    }

    public boolean isManualExposure() {
        return manualExposure;
    }

    public void setManualExposure(boolean manualExposure) {
        this.manualExposure = manualExposure;
    }

    /**
     * True while either manual toggle is on, so exposure changes from the server are not applied.
     */
    public boolean isFocusSetOrManualExposure() {
        return manualFocus || manualExposure;
    }

    public boolean isShowFocusArea() {
        return showFocusArea;
    }

    public void setShowFocusArea(boolean showFocusArea) {
        this.showFocusArea = showFocusArea;
    }

    public boolean isShowTiltCropAreaIndicator() {
        return showTiltCropAreaIndicator;
    }

    public void setShowTiltCropAreaIndicator(boolean showTiltCropAreaIndicator) {
        this.showTiltCropAreaIndicator = showTiltCropAreaIndicator;
    }

    public boolean isShowTiltFramesCountIndicator() {
        return showTiltFramesCountIndicator;
    }

    public void setShowTiltFramesCountIndicator(boolean showTiltFramesCountIndicator) {
        this.showTiltFramesCountIndicator = showTiltFramesCountIndicator;
    }

    public boolean isShowFocusDistanceValue() {
        return showFocusDistanceValue;
    }

    public void setShowFocusDistanceValue(boolean showFocusDistanceValue) {
        this.showFocusDistanceValue = showFocusDistanceValue;
    }
}
