/*
 * Maps a focus point given in the square server image back to a fraction of the scaled camera
 * frame before cropping.
 */
package com.talrabex.corelib.camera.frames.utils;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Size;

import com.talrabex.corelib.camera.frames.FrameScaleAndCropHolder;
import com.talrabex.corelib.utils.ScaleAndRotateUtils;

public class CropHelper {

    public static PointF convertServerFocusPointToCameraFocusPoint(Point serverFocusPoint, int cameraOrientationDegree) {
        Size scaledSizeBeforeCrop = FrameScaleAndCropHolder.getInstance().getScaledSizeBeforeCrop();
        // The server image is taken as the square whose side is the shorter edge of the scaled
        // frame; the point is rotated back within it, then shifted by the crop offset.
        Point pointInScaledAndRotatedCroppedImage = ScaleAndRotateUtils.rotate90Counterclockwise(serverFocusPoint, getServerImageSize(scaledSizeBeforeCrop));
        Rect lastCropRect = FrameScaleAndCropHolder.getInstance().getLastCropRect();
        if (lastCropRect != null) {
            pointInScaledAndRotatedCroppedImage.x += lastCropRect.left;
            pointInScaledAndRotatedCroppedImage.y += lastCropRect.top;
        }

        // Normalized by the uncropped scaled size, e.g. point x 100 plus crop left 140 over width
        // 640 gives 0.375.
        float x = ((float)pointInScaledAndRotatedCroppedImage.x) / scaledSizeBeforeCrop.getWidth();
        float y = ((float)pointInScaledAndRotatedCroppedImage.y) / scaledSizeBeforeCrop.getHeight();

        return new PointF(x, y);
    }

    private static Size getServerImageSize(Size scaledImageSize){
        int size = Math.min(scaledImageSize.getWidth(), scaledImageSize.getHeight());
        return new Size(size, size);
    }
}
