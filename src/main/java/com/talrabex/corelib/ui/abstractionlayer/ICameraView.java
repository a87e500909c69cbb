package com.talrabex.corelib.ui.abstractionlayer;

import android.graphics.Point;
import android.graphics.Rect;

import com.talrabex.corelib.actions.models.InstructionAction;
import com.talrabex.corelib.actions.models.ShowPrescriptionOnVerifyAction;
import com.talrabex.corelib.devicecalibration.model.MarkerRingInfo;
import com.talrabex.corelib.tilt.CropArea;
import com.talrabex.corelib.ui.models.QRPageUIDetails;

/**
 * What the camera screen shows over the preview: instructions, the scanner line, focus and
 * prescription indicators, device-calibration markers and tilt progress.
 */
public interface ICameraView {

    void setQRPageUIDetails(QRPageUIDetails qrPageUIDetails);

    /**
     * Plays the instruction (text, image, sound); the runnable, when given, runs once its sound
     * completes.
     */
    void playInstruction(InstructionAction instructionAction, Runnable runnableAfterSoundComplete);

    void updatePrescriptionInfo(ShowPrescriptionOnVerifyAction showPrescriptionOnVerify);

    void hidePrescriptionInfo();

    void showFocusAreaIndicator(Rect areaUnitedRect, Point serverFocusPoint);

    void showFocusAreaIndicator(Rect areaUnitedRect);

    void hideFocusAreaIndicator();

    void startScannerLine();

    void stopScannerLine();

    void markManualFocusLocked();

    void showDeviceCalibrationMarkersRings(MarkerRingInfo[] markersRingInfo, int markerDiameter);

    void hideDeviceCalibrationMarkersRings();

    void updateMarkersDetectionIndication(boolean[] markersAreDetected);

    void markFullImageCenter(boolean isVisible);

    void displayTiltCropArea(CropArea originFullImageInTiltGreenCrop);

    void displayCountTiltFrames(int numberOfTiltFrame);

    void hideCountTiltFrames();

    void setRealTimeFocusDistanceValue(float focusDistance);
}
