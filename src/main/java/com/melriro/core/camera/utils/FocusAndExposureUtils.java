/*
 * Builds Camera2 metering rectangles for focus and converts exposure-compensation steps to and
 * from a fraction clamped to [-1, 1]. A focus region is sized as fractions of the sensor's active
 * array and centred on a normalized point. It is then clamped to the array bounds and given a
 * fixed weight. There are two pairs of exposure conversions: the _old pair maps the whole
 * compensation range linearly onto [-1, 1], while the other pair multiplies or divides by the
 * compensation step size. Device values come from the CameraCharacteristics passed to each method.
 */
package com.melriro.core.camera.utils;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Range;

/**
 * Utility functions for camera focus regions and exposure metering
 * regions.
 */
public class FocusAndExposureUtils {
    private static final String TAG = "FocusAndExposureUtils";

    /**
     * The width of the metering region, proportionally expressed to the
     * sensor size.
     */
    private static final float FOCUS_AREA_METERING_REGION_WIDTH = 0.03f;
    /**
     * The height of the metering region, proportionally expressed to the
     * sensor size.
     */
    private static final float FOCUS_AREA_METERING_REGION_HEIGHT = 0.40f;

    /**
     * The weight of the metering region.
     */
    private static final int FOCUS_AREA_METERING_WEIGHT = 1000;

    public static final int FOCUS_HOLD_MILLIS = 1000;

    /**
     * Equals 0.1225 and is used for both sides, as a fraction of sensor width and of sensor
     * height, so the region is square only on a square sensor.
     */
    private static final float FOCUS_CONTINUOUS_METERING_REGION_SIZE = 0.245f / 2;
    public static final float FOCUS_AREA_Y_OFFSET = 0.02f;

    /**
     * A weight of 0 is the Camera2 value for a region the camera should ignore, which lets a focus
     * region be cleared.
     */
    private static final MeteringRectangle[] ZERO_WEIGHT_3A_REGION = new MeteringRectangle[]{
            new MeteringRectangle(0, 0, 0, 0, 0)
    };

    /**
     * Normalized coordinates, where 0.5 is the middle of each sensor axis.
     */
    private static final PointF FOCUS_POINT_CENTER = new PointF(0.5f, 0.5f);



    /**
     * Return a regions for reset TAF mode.
     */
    public static MeteringRectangle[] getRegionsForFocusReset() {
        // The same shared array is returned on every call, so callers must not modify its
        // contents.
        return ZERO_WEIGHT_3A_REGION;
    }

    public static Rect getCameraSensorCompleteRegion(CameraCharacteristics characteristics) {
        // Camera2 metering rectangles are expressed in the coordinates of this active pixel array.
        return characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    }

    public static MeteringRectangle getFocusRegionForCenter(CameraCharacteristics characteristics) {
        return getFocusRegionForPoint(characteristics, FOCUS_POINT_CENTER);
    }

    public static MeteringRectangle getFocusRegionForPoint(CameraCharacteristics characteristics, PointF point) {
        return getRegionForFocus(characteristics, point,
                FOCUS_CONTINUOUS_METERING_REGION_SIZE, FOCUS_CONTINUOUS_METERING_REGION_SIZE);
    }

    public static MeteringRectangle getFocusRegionForAreaFocus(CameraCharacteristics characteristics, PointF point) {
        return getRegionForFocus(characteristics, point,
                FOCUS_AREA_METERING_REGION_WIDTH, FOCUS_AREA_METERING_REGION_HEIGHT);
    }

    /**
     * The point is normalized to 0..1 and the width and height are fractions of the sensor's width
     * and height. For example, on a 4000x3000 sensor with the centre point, width 0.03 and height
     * 0.40, the centre is (2000, 1500) and the sides are 120 and 1200. That gives left 1940, top
     * 900, right 2060 and bottom 2100, with weight 1000.
     */
    private static MeteringRectangle getRegionForFocus(CameraCharacteristics characteristics, PointF point, float width, float height) {
        Rect sensorSize = getCameraSensorCompleteRegion(characteristics);

        int centerX = (int) (point.x * sensorSize.width());
        int centerY = (int) (point.y * sensorSize.height());

        int minDimenssion = (int) (width * sensorSize.width());
        int maxDimension = (int) (height * sensorSize.height());

        // Halves use integer division, so an odd side loses one pixel.
        Rect meteringRectangle = new Rect(
                centerX - minDimenssion / 2,
                centerY - maxDimension / 2,
                centerX + minDimenssion / 2,
                centerY + maxDimension / 2
        );

        // Each edge is clamped on its own, so a region near a border shrinks rather than shifting.
        // With x = 0 and a side of 120, left -60 becomes 0 and right stays 60.
        meteringRectangle.left = clamp(meteringRectangle.left, sensorSize.left, sensorSize.right);
        meteringRectangle.top = clamp(meteringRectangle.top, sensorSize.top, sensorSize.bottom);
        meteringRectangle.right = clamp(meteringRectangle.right, sensorSize.left, sensorSize.right);
        meteringRectangle.bottom = clamp(meteringRectangle.bottom, sensorSize.top, sensorSize.bottom);

        return new MeteringRectangle(meteringRectangle, FOCUS_AREA_METERING_WEIGHT);
    }


    /**
     * Maps the lower bound of the compensation range to -1 and the upper bound to 1. For a range
     * of [-12, 12], step 6 gives 18 / 24 * 2 - 1 = 0.5.
     */
    public static float exposureStepToFraction_old(CameraCharacteristics characteristics, int step) {
        Range<Integer> exposureStepRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);

        int difference = exposureStepRange.getUpper() - exposureStepRange.getLower();

        float fraction = ((float)(step - exposureStepRange.getLower())) / difference * 2 - 1;

        return clamp(fraction, -1, 1);

    }

    public static int exposureFractionToStep_old(CameraCharacteristics characteristics, float fraction) {
        Range<Integer> exposureStepRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);

        int difference = exposureStepRange.getUpper() - exposureStepRange.getLower();

        // This is the inverse of exposureStepToFraction_old. For a range of [-12, 12], fraction
        // 0.5 gives 1.5 / 2 * 24 - 12 = 6. The result is rounded and then clamped to the range.
        double precise = (fraction + 1) / 2 * difference + exposureStepRange.getLower();
        return clamp((int)Math.round(precise), exposureStepRange.getLower(), exposureStepRange.getUpper());

    }

    /**
     * The fraction is step times the step size, which is the compensation in EV. With a step of
     * 1/6, step 3 gives 0.5, and step 9 gives 1.5, which is clamped to 1.
     */
    public static float exposureStepToFraction(CameraCharacteristics characteristics, int step) {
        Float stepSize = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();

        float fraction = step * stepSize;

        return clamp(fraction, -1, 1);
    }

    public static int exposureFractionToStep(CameraCharacteristics characteristics, float fraction) {
        Float stepSize = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();

        Range<Integer> exposureStepRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);


        // Divides by the step size to get a step count, for example 0.5 / (1/6) = 3. The count is
        // rounded and then clamped to the device's range. The fraction itself is not limited to
        // [-1, 1] here.
        double precise = (fraction / stepSize);
        int step = clamp((int) Math.round(precise), exposureStepRange.getLower(), exposureStepRange.getUpper());


        return step;
    }

    /**
     * A NaN value passes through unchanged, because both comparisons are false for NaN.
     */
    private static float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        }

        if (value < min) {
            return min;
        }

        return value;
    }

    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }

        if (x < min) {
            return min;
        }

        return x;
    }
}
