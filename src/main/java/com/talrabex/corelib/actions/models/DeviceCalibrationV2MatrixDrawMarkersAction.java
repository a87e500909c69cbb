/*
 * Holds what is needed to draw the four calibration marker rings for one position: a position key,
 * markers keyed by corner name, a ring diameter and an instruction. Its fields are set only
 * through the four-argument constructor; the empty constructor leaves them null or zero.
 */
package com.talrabex.corelib.actions.models;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.devicecalibration.model.MarkerRingInfo;

import java.util.Map;

public class DeviceCalibrationV2MatrixDrawMarkersAction extends BaseAction {

    private String positionKey;
    private Map<String, MarkerRingInfo> markers;
    private int ringDiameter;
    private InstructionAction instructionAction;

    public String getPositionKey() {
        return positionKey;
    }

    /**
     * Builds a new array on each call in clockwise order from the top left. A missing corner key
     * yields a null entry, and a null map throws NullPointerException.
     */
    public MarkerRingInfo[] getMarkers() {
        return new MarkerRingInfo[]{
                markers.get("top_left"),
                markers.get("top_right"),
                markers.get("bottom_right"),
                markers.get("bottom_left")
        };
    }

    public int getRingDiameter() {
        return ringDiameter;
    }

    public InstructionAction getInstructionAction() {
        return instructionAction;
    }

    public DeviceCalibrationV2MatrixDrawMarkersAction() {

    }

    public DeviceCalibrationV2MatrixDrawMarkersAction(String positionKey,
                                                      Map<String, MarkerRingInfo> markers,
                                                      int ringDiameter,
                                                      InstructionAction instructionAction) {
        this.positionKey = positionKey;
        this.markers = markers;
        this.ringDiameter = ringDiameter;
        this.instructionAction = instructionAction;
    }

}
