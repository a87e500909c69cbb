/*
 * Holds fixed calibration test parameters behind a lazily created singleton. These are block size
 * in millimetres, marker spacing in blocks, depth, x/y shifts, rotation angle, and four marker
 * colours as both ints and '#rrggbb' strings. A helper joins a list of points into one log string.
 */
package com.melriro.core.devicecalibration.test;

import android.graphics.Color;
import android.graphics.Point;

import java.util.Arrays;
import java.util.List;

public class MarkersDetectorTester {

    private static final String TAG = MarkersDetectorTester.class.getSimpleName();
    private static MarkersDetectorTester mInstance;
    private static final double MATRIX_BLOCK_SIZE_MM = 13.4;
    private static final int MARKER_HORIZONTAL_DISTANCE_BLOCKS = 13;
    private static final int MARKER_VERTICAL_DISTANCE_BLOCKS = 8;
    private static final int ROUGH_FOCUS_DISTANCE = 500;
    private static final int TRANSLATION_X_PX = 40;
    private static final int TRANSLATION_Y_PX = 40;
    private static final double ROTATION_ANGLE = 25;
    /**
     * Index-aligned with MARKERS_COLORS_STRS: yellow, blue, red, green.
     */
    private static final List<Integer> MARKERS_COLORS = Arrays.asList(Color.YELLOW, Color.BLUE, Color.RED, Color.GREEN);
    private static final List<String> MARKERS_COLORS_STRS = Arrays.asList("#ffff00", "#0000ff", "#ff0000", "#00ff00");
    private List<List<Point>> mAllMarkersPositions;
    private static int mMarkerDiameterPx;

    public static MarkersDetectorTester getInstance() {
        if (mInstance == null) {
            mInstance = new MarkersDetectorTester();
        }
        return mInstance;
    }

    /**
     * Appends each point's String.valueOf text followed by ", ", so the result ends with a
     * trailing separator; an empty list gives "".
     */
    private String getCoordinatesSetLogMessage(List<Point> coordinatesSet) {
        String logMessage = "";
        for (int i = 0; i < coordinatesSet.size(); i++) {
            logMessage += String.valueOf(coordinatesSet.get(i)) + ", ";
        }

        return logMessage;
    }
}
