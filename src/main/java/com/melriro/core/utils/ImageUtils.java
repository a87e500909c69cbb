/*
 * Converts raw NV21 camera frames into JPEG bytes and Bitmaps, rotates frames and bitmaps, and
 * maps points and rectangles between scaled and full-size images. The yuvBytesToBitmap overloads
 * differ only in bitmap mutability and an optional crop, using a full-frame crop when none is
 * given. Each ends in yuvBytesToBitmapImpl, which compresses through yuvBytesToJpegBytes and
 * decodes the JPEG back. getRealCoordinates chains a scale step and a quarter-turn step; the other
 * helpers stand alone.
 */
package com.melriro.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Size;

import com.melriro.core.sdk.logs.Logger;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Assumes NV21 layout: width*height luma bytes followed by width*height/2 interleaved chroma
     * bytes. For a 4x2 frame, lumaSize is 8 and totalSize is 12, so data must hold at least 12
     * bytes.
     */
    public static byte[] rotateYUV420Degree180(byte[] data, int imageWidth, int imageHeight) {
        int lumaSize = imageWidth * imageHeight;
        int totalSize = lumaSize * 3 / 2;
        byte[] yuv = new byte[totalSize];
        // Rotate the Y luma
        int i = 0;
        // Copying luma from the last byte to the first mirrors both axes at once, which is the
        // same as a 180 degree turn.
        for (int j = lumaSize - 1; j >= 0; j--) {
            yuv[i] = data[j];
            i++;
        }
        // Rotate the U and V color components, keeping the order inside each pair
        for (int j = totalSize - 1; j >= lumaSize; j -= 2) {
            // j steps back two bytes at a time and copies j-1 before j, so the order of pairs is
            // reversed but each pair keeps its own byte order. With totalSize 12 and lumaSize 8, j
            // is 11 and then 9, copying bytes 10,11 and then 8,9.
            yuv[i] = data[j - 1];
            i++;
            yuv[i] = data[j];
            i++;
        }
        return yuv;
    }

    public static Bitmap yuvBytesToBitmap(byte[] data, int imageWidth, int imageHeight, int rotationDegrees) {
        Rect crop = new Rect(0, 0, imageWidth, imageHeight);
        return yuvBytesToBitmap(data, imageWidth, imageHeight, rotationDegrees, crop);
    }

    public static Bitmap yuvBytesToBitmap(byte[] data, int imageWidth, int imageHeight, int rotationDegrees, Rect crop) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = false;
        return yuvBytesToBitmapImpl(data, imageWidth, imageHeight, rotationDegrees, crop, options);
    }

    public static Bitmap yuvBytesToBitmapMutable(byte[] data, int imageWidth, int imageHeight, int rotationDegrees) {
        Rect crop = new Rect(0, 0, imageWidth, imageHeight);
        return yuvBytesToBitmapMutable(data, imageWidth, imageHeight, rotationDegrees, crop);
    }

    public static Bitmap yuvBytesToBitmapMutable(byte[] data, int imageWidth, int imageHeight, int rotationDegrees, Rect crop) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        return yuvBytesToBitmapImpl(data, imageWidth, imageHeight, rotationDegrees, crop, options);
    }

    /**
     * Any failure while compressing or decoding is logged and turned into a null return, so every
     * caller of the overloads above must check for null.
     */
    public static Bitmap yuvBytesToBitmapImpl(byte[] data, int imageWidth, int imageHeight, int rotationDegrees, Rect crop, BitmapFactory.Options options) {
        Logger.d(TAG, "yuvBytesToBitmapImpl " +imageWidth +"x" +imageHeight);
        try {
            byte[] jpegBytes = ImageUtils.yuvBytesToJpegBytes(data, imageWidth, imageHeight, crop, rotationDegrees);
            return BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
        } catch (Throwable error) {
            Logger.e(TAG, "yuvBytesToBitmapImpl failure", error);
            return null;
        }
    }

    public static byte[] yuvBytesToJpegBytes(byte[] data, int imageWidth, int imageHeight, int jpegQuality) {
        Rect rect = new Rect(0, 0, imageWidth, imageHeight);
        return ImageUtils.yuvBytesToJpegBytes(data, imageWidth, imageHeight, rect, jpegQuality);
    }

    /**
     * YuvImage is built with null strides, so rows are taken as tightly packed at imageWidth
     * bytes. compressToJpeg throws if the crop lies outside the frame or the quality is outside 0
     * to 100; this method does not catch that.
     */
    public static byte[] yuvBytesToJpegBytes(byte[] data, int imageWidth, int imageHeight, Rect crop, int jpegQuality) {
        Logger.d(TAG, "yuvBytesToJpegBytes");
        YuvImage img = new YuvImage(data, ImageFormat.NV21, imageWidth, imageHeight, null);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        img.compressToJpeg(crop, jpegQuality, outputStream);

        return outputStream.toByteArray();
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotationDegrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        // The output takes the bounding box of the rotated image, so a 90 or 270 degree turn swaps
        // width and height; filter true smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0 ,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Deprecated
    public static Bitmap jpegByteArrayToBitmap(byte[] data, int imageWidth, int imageHeight, boolean isRightGlass) {
        Bitmap glassesBitmap = byteArrayToBitmap(data);
        Rect cropBox = getCropRectForLandscape(imageWidth, imageHeight, isRightGlass);
        Bitmap croppedBitmap = Bitmap.createBitmap(glassesBitmap, cropBox.left, cropBox.top, cropBox.width(), cropBox.height());
        return croppedBitmap;
    }

    /**
     * Crops along x only, so the width is expected to be the longer side. For 1280x720, cropSize
     * is 280: the right glass gets Rect(280,0,1280,720), 1000 wide, and the left gets
     * Rect(280,0,1000,720), a 720x720 square.
     */
    public static Rect getCropRectForLandscape(int imageWidth, int imageHeight, boolean isRightGlass) {
        int shortestSize = Math.min(imageWidth, imageHeight);
        int longestSize = Math.max(imageWidth, imageHeight);
        int cropSize = (longestSize - shortestSize) / 2;

        Rect cropBox;
        if (isRightGlass) {
            cropBox = new Rect(cropSize, 0, imageWidth, imageHeight);
        } else {
            cropBox = new Rect(cropSize, 0, imageWidth - cropSize, imageHeight);
        }
        return cropBox;
    }

    public static Bitmap scaleDownBitmap(Bitmap originalBitmap, int scaledWidth, int scaledHeight) {
        // Passing false for the filter gives nearest-neighbour sampling, which is faster but gives
        // rougher edges.
        return Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, false);
    }

    public static Bitmap byteArrayToBitmap(byte[] byteArray) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            options.inSampleSize = 1;
            // inSampleSize 1 decodes at full size. Undecodable bytes make decodeByteArray return
            // null, while a null array throws, which is caught and also gives null.
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        } catch (Throwable error) {
            Logger.e(TAG, "byteArrayToBitmap failure", error);
            return null;
        }
    }

    /**
     * Maps a point on the scaled, displayed image to the full image and then applies a quarter
     * turn, so the order of the two steps matters.
     */
    public static Point getRealCoordinates(Point clickPoint, Size scaledImageSize, Size realImageSize) {
        Point realCoordinatesAfterScale = getCoordinatesAfterScale(clickPoint, scaledImageSize, realImageSize);
        return getCoordinatesAfterRotation(realCoordinatesAfterScale, realImageSize);
    }

    private static Point getCoordinatesAfterScale(Point clickPoint, Size scaledImageSize, Size realImageSize) {
        float scaleFactorX = (float) realImageSize.getWidth() / (float) scaledImageSize.getWidth();
        float scaleFactorY = (float) realImageSize.getHeight() / (float) scaledImageSize.getHeight();

        // With a scaled size of 360x640 and a real size of 720x1280, both factors are 2, so the
        // point (100,50) becomes (200,100).
        int xAfterScale = Math.round((float) clickPoint.x * scaleFactorX);
        int yAfterScale = Math.round((float) clickPoint.y * scaleFactorY);

        return new Point(xAfterScale, yAfterScale);
    }

    private static Point getCoordinatesAfterRotation(Point pointAfterScale, Size realImageSize) {
        // The new x is the old y and the new y is the real width minus the old x. With width 720,
        // (200,100) becomes (100,520).
        int xAfterRotate = pointAfterScale.y;
        int yAfterRotate = realImageSize.getWidth() - pointAfterScale.x;

        return new Point(xAfterRotate, yAfterRotate);
    }

    /**
     * Returns a power of two that can be used as inSampleSize, doubling while both halved sides
     * divided by it still reach the maximum. For 4000x3000 into 1000x1000 the halves are 2000 and
     * 1500: 1 goes to 2, then 750 is below 1000, so the result is 2. If the image already fits,
     * the result is 1.
     */
    public static int calculateBitmapScaleFactor(int actualWidth, int actualHeight, int maximumWidth, int maximumHeight) {
        int scaleFactor = 1;

        if (actualHeight > maximumHeight || actualWidth > maximumWidth) {
            final int halfHeight = actualHeight / 2;
            final int halfWidth = actualWidth / 2;

            while (halfHeight / scaleFactor >= maximumHeight && halfWidth / scaleFactor >= maximumWidth) {
                scaleFactor *= 2;
            }
        }
        return scaleFactor;
    }

    /**
     * A point lying on the far edge, such as x equal to maxWidth, passes the check. The square is
     * then clamped into 0 to size-1: center (5,5) with half length 10 in a 100x100 image gives
     * Rect(0,0,15,15).
     */
    public static Rect getSquareAroundPoint(Point pointCenter, int squareHalfLen, int maxWidth, int maxHeight) {
        if (pointCenter.x < 0 || pointCenter.x > maxWidth || pointCenter.y < 0 || pointCenter.y > maxHeight) {
            throw new IllegalArgumentException("Received point outside image boundaries! Point [" +
                    pointCenter + "] for " + maxWidth + "x" + maxHeight + " image");
        }
        int left = Math.max(0, pointCenter.x - squareHalfLen);
        int right = Math.min(maxWidth - 1, pointCenter.x + squareHalfLen);
        int top = Math.max(0, pointCenter.y - squareHalfLen);
        int bottom = Math.min(maxHeight - 1, pointCenter.y + squareHalfLen);
        return new Rect(left, top, right, bottom);
    }
}
