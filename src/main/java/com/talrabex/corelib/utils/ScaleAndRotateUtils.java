/*
 * Maps camera-preview rectangles and points from one frame size to another, either by plain
 * per-axis scaling or by a quarter-turn rotation. Each rotation first turns pixels into fractions
 * of the source frame, rotates inside the unit square, then multiplies by the target size. The
 * rect versions share getFractionFromRect and getRectFromFraction, while the point versions do the
 * same steps inline. All methods are static and keep no state. Results are truncated to ints, so a
 * rotate-and-back round trip may land a pixel off.
 */
package com.talrabex.corelib.utils;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

public class ScaleAndRotateUtils {

    /**
     * Each edge is scaled on its own axis and truncated toward zero. Example: scaling 640x480 to
     * 1280x960 turns (10,10,20,20) into (20,20,40,40).
     */
    public static Rect scaleRect(Rect rectFrameReal, Size fromPreviewSize, Size toPreviewSize) {
        // The float casts avoid integer division. Example: 1280/640 gives 2.0, whereas int
        // division of 640 by 1280 would give 0. A zero source width or height gives an infinite or
        // NaN factor.
        float scaleFactorX = (float) toPreviewSize.getWidth() / (float) fromPreviewSize.getWidth();
        float scaleFactorY = (float) toPreviewSize.getHeight() / (float) fromPreviewSize.getHeight();

        Rect rectFrameScaled = new Rect(
                (int) (rectFrameReal.left * scaleFactorX),
                (int) (rectFrameReal.top * scaleFactorY),
                (int) (rectFrameReal.right * scaleFactorX),
                (int) (rectFrameReal.bottom * scaleFactorY));
        return rectFrameScaled;
    }

    /**
     * The target frame is the source with its width and height swapped.
     */
    public static Rect rotate90Clockwise(Rect frameReal, Size realPreviewSize) {
        // Swapping the sides keeps the same pixel scale, so only the orientation changes. Example:
        // 640x480 becomes 480x640.
        Size rotatedPreviewSize = new Size(realPreviewSize.getHeight(), realPreviewSize.getWidth());
        return rotate90ClockwiseAndScale(frameReal, realPreviewSize, rotatedPreviewSize);
    }

    /**
     * The rect is converted to 0..1 fractions so the rotation doesn't depend on pixel sizes, then
     * mapped onto rotatedPreviewSize.
     */
    public static Rect rotate90ClockwiseAndScale(Rect frameReal, Size realPreviewSize, Size rotatedPreviewSize) {
        RectF frameRealAsFraction = getFractionFromRect(frameReal, realPreviewSize);
        RectF rotatedFrame = rotate90Clockwise(frameRealAsFraction);
        return getRectFromFraction(rotatedFrame, rotatedPreviewSize);
    }

    /**
     * Same as rotate90Clockwise for rects, but turning the other way.
     */
    public static Rect rotate90Counterclockwise(Rect frameReal, Size realPreviewSize) {
        Size rotatedPreviewSize = new Size(realPreviewSize.getHeight(), realPreviewSize.getWidth());
        return rotate90CounterclockwiseAndScale(frameReal, realPreviewSize, rotatedPreviewSize);
    }

    /**
     * Example: in 640x480, (160,120,320,240) is (0.25,0.25,0.5,0.5), which rotates to
     * (0.25,0.5,0.5,0.75). In 480x640 that gives (120,320,240,480).
     */
    public static Rect rotate90CounterclockwiseAndScale(Rect frameReal, Size realPreviewSize, Size rotatedPreviewSize) {
        RectF frameRealAsFraction = getFractionFromRect(frameReal, realPreviewSize);
        RectF rotatedFrame = rotate90CounterClockwise(frameRealAsFraction);
        return getRectFromFraction(rotatedFrame, rotatedPreviewSize);
    }

    /**
     * Rotates inside the unit square while keeping left <= right and top <= bottom. Example:
     * (0.1,0.2,0.3,0.4) becomes (0.6,0.1,0.8,0.3).
     */
    public static RectF rotate90Clockwise(RectF realRect) {
        // Since top <= bottom, 1 - bottom <= 1 - top, so the new left never passes the new right.
        RectF rotatedRectF = new RectF(
                1f - realRect.bottom,
                realRect.left,
                1f - realRect.top,
                realRect.right
        );
        return rotatedRectF;
    }

    /**
     * This is the inverse of rotate90Clockwise. Example: (0.6,0.1,0.8,0.3) becomes
     * (0.1,0.2,0.3,0.4).
     */
    public static RectF rotate90CounterClockwise(RectF realRect){
        // Since left <= right, 1 - right <= 1 - left, so the new top stays at or above the new
        // bottom.
        RectF rotatedRectF = new RectF(
                realRect.top,
                1f - realRect.right,
                realRect.bottom,
                1f - realRect.left
        );
        return rotatedRectF;
    }

    /**
     * Example: in a 640x480 frame, (160,240) is the fraction (0.25,0.5), which rotates to
     * (0.5,0.25). In 480x640 that gives (240,160), with results truncated.
     */
    public static Point rotate90Clockwise(Point pointReal, Size realPreviewSize) {
        // The point is made relative to the source size before rotating, just as
        // getFractionFromRect does for rects.
        float pointXRelativeToWidth = (float) pointReal.x / (float) realPreviewSize.getWidth();
        float pointYRelativeToHeight = (float) pointReal.y / (float) realPreviewSize.getHeight();
        Size rotatedPreviewSize = new Size(realPreviewSize.getHeight(), realPreviewSize.getWidth());
        PointF pointRealAsFraction = new PointF(pointXRelativeToWidth, pointYRelativeToHeight);
        PointF pointRotated = rotate90ClockwiseFraction(pointRealAsFraction);
        // Scaling uses the swapped size, so x is measured against the old height and y against the
        // old width.
        int pointRotatedX = (int) (pointRotated.x * rotatedPreviewSize.getWidth());
        int pointRotatedY = (int) (pointRotated.y * rotatedPreviewSize.getHeight());
        return new Point(pointRotatedX, pointRotatedY);
    }

    /**
     * Example: in 640x480, (160,240) is (0.25,0.5), which rotates to (0.5,0.75). In 480x640 that
     * gives (240,480).
     */
    public static Point rotate90Counterclockwise(Point pointReal, Size realPreviewSize) {
        float pointXRelativeToWidth = (float) pointReal.x / (float) realPreviewSize.getWidth();
        float pointYRelativeToHeight = (float) pointReal.y / (float) realPreviewSize.getHeight();
        Size rotatedPreviewSize = new Size(realPreviewSize.getHeight(), realPreviewSize.getWidth());
        PointF pointRealAsFraction = new PointF(pointXRelativeToWidth, pointYRelativeToHeight);
        PointF pointRotated = rotate90CounterClockwiseFraction(pointRealAsFraction);
        int pointRotatedX = (int) (pointRotated.x * rotatedPreviewSize.getWidth());
        int pointRotatedY = (int) (pointRotated.y * rotatedPreviewSize.getHeight());
        return new Point(pointRotatedX, pointRotatedY);
    }

    /**
     * (x,y) becomes (1-y,x) in the unit square. Example: (0.25,0.5) becomes (0.5,0.25).
     */
    public static PointF rotate90ClockwiseFraction(PointF pointReal) {
        PointF pointRotated = new PointF(1f - pointReal.y, pointReal.x);

        return pointRotated;
    }

    public static PointF rotate90CounterClockwiseFraction(PointF pointReal) {
        // (x,y) becomes (y,1-x). Applied after rotate90ClockwiseFraction, it gives back the
        // starting point in exact arithmetic.
        PointF pointRotated = new PointF(pointReal.y, 1f - pointReal.x);

        return pointRotated;
    }

    /**
     * A preview with zero width or height gives infinite or NaN fractions.
     */
    private static RectF getFractionFromRect(Rect r, Size previewSize) {
        float leftRelativeToWidth = (float) r.left / (float) previewSize.getWidth();
        float topRelativeToHeight = (float) r.top / (float) previewSize.getHeight();
        float rightRelativeToWidth = (float) r.right / (float) previewSize.getWidth();
        float bottomRelativeToHeight = (float) r.bottom / (float) previewSize.getHeight();
        return new RectF(leftRelativeToWidth, topRelativeToHeight, rightRelativeToWidth, bottomRelativeToHeight);
    }

    /**
     * Each product is truncated toward zero. A fraction just under 1, from float error, therefore
     * drops a whole pixel.
     */
    private static Rect getRectFromFraction(RectF rf, Size previewSize) {
        int left = (int) (rf.left * previewSize.getWidth());
        int top = (int) (rf.top * previewSize.getHeight());
        int right = (int) (rf.right * previewSize.getWidth());
        int bottom = (int) (rf.bottom * previewSize.getHeight());
        return new Rect(left, top, right, bottom);
    }
}
