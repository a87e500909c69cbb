package com.talrabex.corelib.devicecalibration.detector;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

import com.talrabex.corelib.devicecalibration.model.DeviceCalibrationV2DetectionConfiguration;
import com.talrabex.corelib.devicecalibration.model.MarkerRingInfo;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.utils.ImageUtils;

/**
 * Decides, for each frame, whether each of the four marker rings is visible. It does this by
 * counting pixels of the marker's color in two squares around the marker's expected point.
 */
public class MarkersDetector {

    private static final int MARKERS_COUNT = 4;

    private static final String TAG = "MarkersDetector";
    private static final String TAG_PERFORMANCE = "DetectorPerformance";
    private static final boolean LOG_PERFORMANCE = false;

    /**
     * Created once. The configuration passed on the first getInstance call is kept, and later
     * arguments are ignored.
     */
    private static MarkersDetector mInstance;

    private static final int REQUIRED_MIN_IMAGE_SIZE = 250;
    private static final int IMAGE_QUALITY = 30;
    /**
     * These factors are static and computed once, on first use; a value <= 0 means not yet
     * computed. Later calls with a different width or marker diameter get the first cached value.
     */
    private static int mBitmapScaleFactor = (int)-1;
    private static float mScaleFactor = -1;
    private static float mCenterRectFactor = -1;
    private static float mLargeRectFactor = -1;

    private DeviceCalibrationV2DetectionConfiguration detectionConfiguration = null;

    private MarkersDetector(DeviceCalibrationV2DetectionConfiguration detectionConfiguration) {
        this.detectionConfiguration = detectionConfiguration;
    }

    /**
     * Given the width of a square area, calculates the scale factor towards REQUIRED_MIN_IMAGE_SIZE x REQUIRED_MIN_IMAGE_SIZE.
     */
    private int getBitmapScaleFactor(int width) {
        if (mBitmapScaleFactor <= 0) {
            mBitmapScaleFactor = ImageUtils.calculateBitmapScaleFactor(width, width, REQUIRED_MIN_IMAGE_SIZE, REQUIRED_MIN_IMAGE_SIZE);
        }
        return mBitmapScaleFactor;
    }

    /**
     * Calculates the scale factor between the original image and the scaled version.
     *
     * @param originalSize       The size (width / height) of the original image
     * @param scaledSize         the size of the scaled image
     * @param compensationFactor divisor applied to the size ratio
     * @return the factor by which to multiply the dimensions of the square around the marker
     */
    @Deprecated
    private float calculateScaleFactor(int originalSize, int scaledSize, int compensationFactor) {
        if (mScaleFactor <= 0) {
            mScaleFactor = (float) ((double) ((float) scaledSize / originalSize) / compensationFactor);
        }
        return mScaleFactor;
    }

    private float getCenterRectFactor(int width, int markerDiameterPx) {
        if (mCenterRectFactor <= 0) {
            // The cast to float comes first, so the division is not integer division, which would
            // give 0 whenever the diameter is smaller than the width. Example: a diameter of 120
            // px, a shorter side of 720 and a configured factor of 0.5 give 120 / 720 * 0.5 =
            // 0.083.
            mCenterRectFactor = (float) markerDiameterPx / width * detectionConfiguration.getMarkerRingToCenterRectFactor();
        }
        return mCenterRectFactor;
    }

    private float getLargeRectFactor(int width, int markerDiameterPx) {
        if (mLargeRectFactor <= 0) {
            mLargeRectFactor = (float) markerDiameterPx / width * detectionConfiguration.getMarkerRingToLargeRectFactor();
        }
        return mLargeRectFactor;
    }

    /**
     * Main flow for recognizing the markers. For each marker:
     * 1. Count the pixels of the marker color in the inner square around the marker point.
     * 2. If the count is below the center minimum population --> fail.
     * 3. Count the pixels of the marker color in the larger square around the marker point.
     * 4. If the count is above the large maximum population --> fail, otherwise pass.
     *
     * @param byteArray The image's byte array (YUV format)
     * @param pictureWidth The picture width
     * @param pictureHeight The picture height
     * @param markerRingDiameterPx The marker ring diameter in pixels
     * @param markersInfo The info on the markers (color and coordinates)
     * @param outResults Filled with the detection result of each marker
     */
    public void checkIfMarkersDetected(byte[] byteArray,
                                       int pictureWidth, int pictureHeight,
                                       int markerRingDiameterPx,
                                       MarkerRingInfo[] markersInfo,
                                       boolean[] outResults) {

        // Initialize all entries for each marker to fail
        for (int markerIndex = 0; markerIndex < outResults.length; markerIndex++) {
            // Every entry starts false, so an exception or a null bitmap leaves all markers
            // reported as not detected.
            outResults[markerIndex] = false;
        }

        Bitmap markerBitmap = null;
        try {
            // Marker coordinates are given relative to a min x min square. They are mapped to the
            // bitmap size below.
            int min = Math.min(pictureWidth, pictureHeight);

            logPerformance("checkIfMarkersDetected ----- byteArrayToBitmap start");

            // The frame is not cropped before the marker points are calculated.
            markerBitmap = ImageUtils.yuvBytesToBitmap(byteArray, pictureWidth, pictureHeight, 100, ImageUtils.getCropRectForLandscape(pictureWidth, pictureHeight, false));


            logPerformance("checkIfMarkersDetected ----- byteArrayToBitmap end");

            if (markerBitmap != null) {
                // Transform the coordinates to real coordinates
                for (int markerIndex = 0; markerIndex < MARKERS_COUNT; markerIndex++) {

                    final int finalMin = min;
                    final int finalMarkerIndex = markerIndex;
                    final Bitmap finalMarkerBitmap = markerBitmap;

                    try {
                        // Exactly MARKERS_COUNT markers are checked, so markersInfo and outResults
                        // must have at least that many entries. An exception on one marker leaves
                        // only that marker's entry false.
                        outResults[finalMarkerIndex] = checkIfSingleMarkerDetected(
                                finalMarkerBitmap,
                                finalMarkerIndex,
                                markersInfo[markerIndex].getColorInt(),
                                ImageUtils.getRealCoordinates(markersInfo[finalMarkerIndex].getCoordinates(), new Size(finalMin, finalMin), new Size(finalMarkerBitmap.getWidth(), finalMarkerBitmap.getHeight())),
                                finalMin,
                                markerRingDiameterPx);
                    } catch (Exception ex) {
                        // Make sure that the entry remains false for the detection array
                        outResults[finalMarkerIndex] = false;
                        Logger.e(TAG, "checkIfMarkersDetected error checking marker " + finalMarkerIndex, ex);
                    }
                }
            } else {
                Logger.w(TAG, "checkIfMarkersDetected marker bitmap is null");
            }
        } catch (Throwable t) {
            Logger.e(TAG, "checkIfMarkersDetected error", t);
        } finally {
            // The frame bitmap is recycled on every path, including after an exception.
            if (markerBitmap != null) {
                markerBitmap.recycle();
            }
        }
    }

    /**
     * Checks a single marker:
     * 1. Create a square around the marker point with the "center rect factor".
     * 2. Require that the population of the base color within it is at least the center minimum population.
     * 3. Create a square around the marker point with the "large rect factor".
     * 4. Require that the population of the base color within it is at most the large maximum population.
     *
     * @param markerBitmap the frame bitmap
     * @param markerIndex the current marker index (used only for logging)
     * @param baseColor the color to search for around the marker point
     * @param markerPoint Point object containing the pixels coordinates of the marker center
     * @param min the min dimension of the original picture (used for calculating factors)
     * @param markerRingDiameterPx the marker ring diameter in pixels
     * @return True if this marker has been found (or false otherwise)
     */
    private boolean checkIfSingleMarkerDetected(Bitmap markerBitmap,
                                                int markerIndex,
                                                int baseColor,
                                                Point markerPoint,
                                                int min, int markerRingDiameterPx) {

        boolean result = false;

        int width = markerBitmap.getWidth();
        int height = markerBitmap.getHeight();

        // The factor is relative to the original picture's shorter side, but the square sizes are
        // taken from the bitmap's longer side. Example: 0.083 * 1280 rounds to 107, which gives a
        // square side of 214.
        float centerSquareFactor = getCenterRectFactor(min, markerRingDiameterPx);
        long centerMinPopulation = getCenterRectMinPopulation(width, height, centerSquareFactor);
        long centerSquareFoundPopulation = getCountOfRightColorPixelsForMarker(markerBitmap, markerIndex, baseColor, markerPoint, centerSquareFactor);

        // There are two stages. The center square must hold enough marker-colored pixels, and the
        // larger square must not hold too many. A broad patch of the color that fills the large
        // square is therefore rejected.
        if (centerSquareFoundPopulation >= centerMinPopulation) {

            logPerformance("checkIfSingleMarkerDetected ----- marker [" + markerIndex + "] center-rect-result: PASS (" + centerSquareFoundPopulation + " / " + centerMinPopulation + ")");

            float largeRectFactor = getLargeRectFactor(min, markerRingDiameterPx);
            long largeSquarePopulation = getLargeRectMinPopulation(width, height, largeRectFactor);
            long largeSquareFoundPopulation = getCountOfRightColorPixelsForMarker(markerBitmap, markerIndex, baseColor, markerPoint, largeRectFactor);

            if (largeSquareFoundPopulation <= largeSquarePopulation) {
                result = true;
                logPerformance("checkIfSingleMarkerDetected ----- marker [" + markerIndex + "] result: PASS :) (" + largeSquareFoundPopulation + " / " + largeSquarePopulation + ")");
                logPerformance("checkIfSingleMarkerDetected ----- marker [" + markerIndex + "] FINAL-RESULT: PASS :)");
            } else {
                logPerformance("checkIfSingleMarkerDetected ----- marker [" + markerIndex + "] result: FAIL :( (" + largeSquareFoundPopulation + " / " + largeSquarePopulation + ")");
            }
        } else {
            logPerformance("checkIfSingleMarkerDetected ----- marker [" + markerIndex + "] center-rect-result: FAIL (" + centerSquareFoundPopulation + " / " + centerMinPopulation + ")");
        }

        return result;
    }

    private long getCenterRectMinPopulation(int width, int height, float centerSquareFactor) {
        // Example: a half-length of 107 gives a side of 214, which is 214 * 214 = 45796 pixels.
        // With a population factor of 0.3, that is 13739. The result is clamped to 1, so at least
        // one matching pixel is always required.
        long population = Math.round(Math.pow(/* center square length= */2 * Math.round(centerSquareFactor * Math.max(width, height)), 2) * detectionConfiguration.getCenterRectMinPopulationFactor());
        if (population <= 0) {
            population = 1;
        }
        return population;
    }

    /**
     * This value is not clamped. If it rounds to 0, any matching pixel in the large square fails
     * the marker.
     */
    private long getLargeRectMinPopulation(int width, int height, float largeSquareFactor) {
        return Math.round(Math.pow(/* large square length= */2 * Math.round(largeSquareFactor * Math.max(width, height)), 2) * detectionConfiguration.getLargeRectMaxPopulationFactor());
    }

    /**
     * Calculates for the square around the marker how many pixels with the base color we have
     *
     * @param markerBitmap The frame bitmap
     * @param markerIndex  The marker index (for logging)
     * @param baseColor    The base color that we're looking for around the marker center
     * @param markerPoint  Point object that contains the center coordinates (x, y) of the marker
     * @param factor       The "square length factor"
     * @return the number of pixels that match "baseColor" inside the square around the center of the marker
     */
    private long getCountOfRightColorPixelsForMarker(Bitmap markerBitmap, int markerIndex, int baseColor, Point markerPoint, float factor) {
        long countOfRightColorPixels;
        Bitmap framedBitmap = null;
        int width = markerBitmap.getWidth();
        int height = markerBitmap.getHeight();
        int max = Math.max(width, height);

        try {
            logPerformance("getCountOfRightColorPixelsForMarker ---------- marker [" + markerIndex + "] marker start");

            // Get the square area around the point, sized by the factor relative to the larger bitmap dimension
            Rect markerRect = ImageUtils.getSquareAroundPoint(markerPoint, Math.round(max * factor), width, height);

            logPerformance("getCountOfRightColorPixelsForMarker ----- marker [" + markerIndex + "] Bitmap.createBitmap start");
            // The population thresholds assume this crop is a square of side 2 * round(max *
            // factor) around the point.
            framedBitmap = Bitmap.createBitmap(markerBitmap, markerRect.left, markerRect.top, markerRect.width(), markerRect.height());
            logPerformance("getCountOfRightColorPixelsForMarker ----- marker [" + markerIndex + "] Bitmap.createBitmap end");

            // Retrieve a boolean array for each pixel (true for baseColor, false otherwise)
            logPerformance("getCountOfRightColorPixelsForMarker ----- marker [" + markerIndex + "] binaryImageForColor start");
            boolean[][] digitized = binaryImageForColor(framedBitmap, baseColor);
            logPerformance("getCountOfRightColorPixelsForMarker ----- marker [" + markerIndex + "] binaryImageForColor end");

            // Calculate the population (amount of pixels that have the right color)
            logPerformance("getCountOfRightColorPixelsForMarker ----- marker [" + markerIndex + "] checkPopulation start");
            countOfRightColorPixels = countBinaryArray(digitized);
            logPerformance("getCountOfRightColorPixelsForMarker ----- marker [" + markerIndex + "] checkPopulation end");
        } finally {
            // Recycled in finally, so the crop is released even if counting throws.
            if (framedBitmap != null) {
                framedBitmap.recycle();
            }

        }
        return countOfRightColorPixels;
    }

    /**
     * Creates a 2-d array out of a bitmap, with the bitmap's width and height.
     * Where a pixel matches the base color, true is written in its place. Otherwise, false.
     *
     * @param bitmap The given bitmap
     * @param baseColor The color to match
     * @return 2d boolean array with true in entry of (x,y) if the color in the bitmap at (x,y) matches the base color
     */
    private boolean[][] binaryImageForColor(Bitmap bitmap, int baseColor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Indexed [x][y], column first.
        boolean[][] digitized = new boolean[width][height];

        // Get the color in the form of boolean components (whether each component is non-zero)
        boolean[] colorBooleanComps = getColorBooleanComps(baseColor);

        // Go over all points and perform the color check
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = bitmap.getPixel(x, y);

                if (isColorMatch(colorBooleanComps, pixel)) {
                    digitized[x][y] = true;
                } else {
                    digitized[x][y] = false;
                }
            }
        }

        return digitized;
    }

    private boolean[] getColorBooleanComps(int baseColor) {
        int[] baseColorComps = rgbFromColorInt(baseColor);
        boolean[] baseColorCompsIsMax = new boolean[3];

        for (int componentIndex = 0; componentIndex < 3; ++componentIndex) {
            // A component counts as required when it is nonzero at all, so 0x80 is treated the
            // same as 0xFF.
            baseColorCompsIsMax[componentIndex] = baseColorComps[componentIndex] > 0;
        }

        return baseColorCompsIsMax;
    }

    /**
     * Checks if the given color matches the base color components: the lowest of the required
     * components must exceed the highest of the other components by the threshold diff.
     *
     * @param baseColorCompsIsMax The base color in booleans
     * @param color           The color to check
     * @return If the color matches the base color by the threshold diff or not
     */
    private boolean isColorMatch(boolean[] baseColorCompsIsMax, int color) {

        final int rgbValuesCount = 3;

        boolean result = false;

        int[] colorComps = rgbFromColorInt(color);

        // 256 is above any component value and 0 is the lowest. With no required component, the
        // minimum stays 256; with all components required, the maximum stays 0.
        int minOfAllowedValues = 256;
        int maxOfNotAllowedValues = 0;

        for (int componentIndex = 0; componentIndex < rgbValuesCount; ++componentIndex)
        {
            boolean componentMax = baseColorCompsIsMax[componentIndex];
            if (componentMax && colorComps[componentIndex] < minOfAllowedValues) {
                minOfAllowedValues = colorComps[componentIndex];
            }
            else if (!componentMax && colorComps[componentIndex] > maxOfNotAllowedValues) {
                maxOfNotAllowedValues = colorComps[componentIndex];
            }
        }

        // Example: base color 0xFFFFEE00 requires red and green. For the pixel (200, 180, 60), the
        // lowest required component is 180 and the highest other one is 60, so diff is 120. That
        // pixel is a match when the threshold is at most 120.
        int diff = minOfAllowedValues - maxOfNotAllowedValues;

        if (diff >= detectionConfiguration.getColorThresholdDiff()) {
            result = true;
        }

        return result;
    }

    /**
     * @param color An integer representation of a color (e.g. 0xFFFFEE00)
     * @return Array of the pure RGB: 0: Red. 1: Green, 2: Blue
     */
    private int[] rgbFromColorInt(int color) {

        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }


    /**
     * Counts how many "true" values there are throughout the entire array
     *
     * @param anArray boolean[][] structure (maybe representing a bitmap in yes/no boolan array)
     * @return the population (amount) of true values
     */
    private long countBinaryArray(boolean[][] anArray) {
        long countOfTrues = 0;
        for (int x = 0; x < anArray.length; x++) {
            // Assumes every row has the length of row 0, as binaryImageForColor builds it. An
            // empty outer array counts as 0.
            for (int y = 0; y < anArray[0].length; y++) {
                if (anArray[x][y]) {
                    countOfTrues++;
                }
            }
        }
        return countOfTrues;
    }

    private int[][] getRgbPlanes(Bitmap b) {
        int width = b.getWidth();
        int height = b.getHeight();
        int[][] pixels = new int[width * height][3];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int colors = b.getPixel(x, y);
                pixels[x * width + y] = rgbFromColorInt(colors);
            }
        }
        return pixels;
    }

    /**
     * Takes a bitmap and extracts a single color's component from all pixels.
     *
     * @param b     the bitmap
     * @param which 0 - red, 1 - green, 2 - blue
     * @return int array with all the values of pixels in that specific color
     */
    private int[] singlePlaneFromBitmap(Bitmap b, int which) {
        int width = b.getWidth();
        int height = b.getHeight();
        int[] pixels = new int[width * height];
        b.getPixels(pixels, 0, width, 0, 0, width, height);
        return singlePlaneFromPixels(pixels, which);
    }

    /**
     * Takes a single color's component from the given pixels.
     *
     * @param pixels An array of pixels
     * @param which  0 - red, 1 - green, 2 - blue
     * @return int array with all the values of pixels in that specific color
     */
    private int[] singlePlaneFromPixels(int[] pixels, int which) {
        int[] planePixels = new int[pixels.length];

        for (int i = 0; i < pixels.length; i++) {
            int[] color = rgbFromColorInt(pixels[i]);
            planePixels[i] = color[which];
        }
        return planePixels;
    }

    public static MarkersDetector getInstance(DeviceCalibrationV2DetectionConfiguration detectionConfiguration) {
        if (mInstance == null) {
            mInstance = new MarkersDetector(detectionConfiguration);
        }
        return mInstance;
    }

    /**
     * Each outer entry becomes one output line.
     */
    public static String printBooleanMatrix(boolean[][] a) {
        StringBuilder result = new StringBuilder();

        for (int x = 0; x < a.length; x++) {
            for (int j = 0; j < a[x].length; j++) {
                if (a[x][j]) {
                    result.append("|");
                } else {
                    result.append("-");
                }
                result.append(" ");
            }
            result.append("\n");
        }
        return result.toString();
    }

    private void logPerformance(String s) {
        if (LOG_PERFORMANCE) {
            Logger.v(TAG_PERFORMANCE, s);
        }
    }
}
