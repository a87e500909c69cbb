/*
 * Converts camera frames and encoded images to Bitmaps and transforms them. NV21 frame bytes are
 * compressed to JPEG through YuvImage and then decoded back with BitmapFactory. The overloads of
 * that path differ only in the crop rectangle and in whether the result is mutable, and a failure
 * gives null. Other helpers rotate, mirror, scale or crop bitmaps, turn NV21 bytes by 180 degrees,
 * map points into a scaled and rotated image, and choose a power-of-two sample size. One helper
 * turns a CameraX ImageProxy into an upright bitmap through ML Kit. Every member is static and no
 * state is shared.
 */
package com.talrabex.corelib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.ImageConvertUtils;
import com.talrabex.corelib.sdk.logs.Logger;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    public static Bitmap yuvBytesToBitmap(byte[] yuvBytes, int width, int height, int quality) {
        // When no rectangle is given, the whole frame is used, so nothing is cropped.
        return yuvBytesToBitmap(yuvBytes, width, height, quality, new Rect(0, 0, width, height));
    }

    public static Bitmap yuvBytesToBitmap(byte[] yuvBytes, int width, int height, int quality, Rect rect) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = false;
        return yuvBytesToBitmapImpl(yuvBytes, width, height, quality, rect, options);
    }

    public static Bitmap yuvBytesToBitmapMutable(byte[] yuvBytes, int width, int height, int quality) {
        return yuvBytesToBitmapMutable(yuvBytes, width, height, quality, new Rect(0, 0, width, height));
    }

    public static Bitmap yuvBytesToBitmapMutable(byte[] yuvBytes, int width, int height, int quality, Rect rect) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        return yuvBytesToBitmapImpl(yuvBytes, width, height, quality, rect, options);
    }

    /**
     * All four public yuvBytesToBitmap overloads end here: the bytes go YUV to JPEG to Bitmap. Any
     * Throwable, out-of-memory included, is logged and turned into a null return.
     */
    public static Bitmap yuvBytesToBitmapImpl(
            byte[] yuvBytes, int width, int height, int quality, Rect rect, BitmapFactory.Options options) {
        Logger.d(TAG, "yuvBytesToBitmapImpl " + width + "x" + height);
        Bitmap bitmap;
        try {
            byte[] jpegBytes = yuvBytesToJpegBytes(yuvBytes, width, height, rect, quality);
            bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
        } catch (Throwable t) {
            Logger.e(TAG, "yuvBytesToBitmapImpl failure", t);
            bitmap = null;
        }
        return bitmap;
    }

    public static byte[] yuvBytesToJpegBytes(byte[] yuvBytes, int width, int height, int quality) {
        return yuvBytesToJpegBytes(yuvBytes, width, height, new Rect(0, 0, width, height), quality);
    }

    public static byte[] yuvBytesToJpegBytes(byte[] yuvBytes, int width, int height, Rect rect, int quality) {
        Logger.d(TAG, "yuvBytesToJpegBytes");
        // The null strides let YuvImage work out the default NV21 layout: width*height luma bytes
        // followed by interleaved VU pairs at half resolution. The array must be at least that
        // long.
        YuvImage yuvImage = new YuvImage(yuvBytes, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The rect picks the region to encode, which is how cropping happens before decoding. The
        // quality value follows compressToJpeg's 0 to 100 scale.
        yuvImage.compressToJpeg(rect, quality, stream);
        return stream.toByteArray();
    }

    @NonNull
    public static Bitmap rotateBitmap(@NonNull Bitmap bitmap, int rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegree);
        // The filter flag set to true gives smoothed sampling. For angles that are not multiples
        // of 90 degrees, the output takes the size of the rotated bounding box.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @NonNull
    public static Bitmap rotateBitmapAndFlipX(@NonNull Bitmap bitmap, int rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegree);
        // The mirror is applied after the rotation, so it flips the image that has already been
        // rotated. Swapping the two calls mirrors along the other axis when the rotation is 90 or
        // 270 degrees.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @NonNull
    public static Bitmap scaleDownBitmap(@NonNull Bitmap bitmap, int width, int height) {
        // The filter flag set to false means nearest-pixel sampling, which is faster but more
        // jagged when shrinking by a large factor.
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    //region ### NV21 - rotate image bytes ###

    // Rotates NV21 image bytes by 180 degrees: reverses the Y plane, then the interleaved VU pairs
    public static byte[] rotateYUV420Degree180(byte[] data, int width, int height) {
        // The output is always width*height*3/2 bytes. A 4x2 frame, for example, has 8 luma bytes
        // and 4 chroma bytes, 12 in total.
        byte[] yuv = new byte[width * height * 3 / 2];
        int i = 0, count = 0;
        // Copying luma from the last byte back to the first reverses the pixel order, which is a
        // 180 degree turn.
        for (i = width * height - 1; i >= 0; i--) {
            yuv[count] = data[i];
            count++;
        }
        // The chroma loop steps back two bytes at a time and copies each pair in its original
        // V-then-U order, so the order of the pairs is reversed but each pair stays intact. For a
        // 4x2 frame, i=11 copies bytes 10 and 11, and then i=9 copies bytes 8 and 9.
        for (i = width * height * 3 / 2 - 1; i >= width * height; i -= 2) {
            yuv[count++] = data[i - 1];
            yuv[count++] = data[i];
        }
        return yuv;
    }

    //endregion

    public static Rect getCropRectForLandscape(int width, int height, boolean isLeft) {
        // Only the x axis is trimmed. For 640x480 the margin is (640-480)/2=80. With isLeft the
        // result is Rect(80,0,640,480), which is 560 wide. Otherwise it is Rect(80,0,560,480), a
        // centred 480 square.
        int smallerSide = Math.min(width, height);
        int spaceOnEachSide = (Math.max(width, height) - smallerSide) / 2;
        return isLeft ?
                new Rect(spaceOnEachSide, 0, width, height) :
                new Rect(spaceOnEachSide, 0, width - spaceOnEachSide, height);
    }

    public static Point getRealCoordinates(Point coordinates, Size original, Size scaled) {
        Point coordinatesAfterScale = getCoordinatesAfterScale(coordinates, original, scaled);
        // A point is first scaled into the smaller image and then turned by 90 degrees, using the
        // scaled width.
        return getCoordinatesAfterRotation(coordinatesAfterScale, scaled);
    }

    private static Point getCoordinatesAfterScale(Point coordinates, Size original, Size scaled) {
        // These are float ratios, so a result that is not a whole number is rounded to the nearest
        // pixel in the lines that follow.
        float widthRatio = (float) scaled.getWidth() / original.getWidth();
        float heightRatio = (float) scaled.getHeight() / original.getHeight();
        int x = Math.round(coordinates.x * widthRatio);
        int y = Math.round(coordinates.y * heightRatio);
        return new Point(x, y);
    }

    private static Point getCoordinatesAfterRotation(Point coordinates, Size imageSize) {
        // The new x is the old y, and the new y is the width minus the old x. With a scaled width
        // of 100, the point (30,20) becomes (20,70).
        int x = coordinates.y;
        int y = imageSize.getWidth() - coordinates.x;
        return new Point(x, y);
    }

    public static int calculateBitmapScaleFactor(int originalWidth, int originalHeight, int targetWidth,
                                                 int targetHeight) {
        // The sample size doubles while half of each side, divided by it, still reaches the
        // target. This keeps both decoded sides at least as large as the target. For 4000x3000
        // with a target of 1000x750, the halves are 2000x1500: step 1 passes and gives 2, step 2
        // passes (1000 and 750) and gives 4, step 4 fails, so 4 is returned. If the image is
        // already within the target, the result is 1.
        int inSampleSize = 1;
        if (originalHeight > targetHeight || originalWidth > targetWidth) {
            final int halfHeight = originalHeight / 2;
            final int halfWidth = originalWidth / 2;
            while ((halfHeight / inSampleSize) >= targetHeight && (halfWidth / inSampleSize) >= targetWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Rect getSquareAroundPoint(Point point, int edgeSize, int picWidth, int picHeight) {
        // A point lying exactly on the right or bottom edge (x == picWidth) passes this check. The
        // clamping below then pulls the rectangle back inside the image.
        if (point.x < 0 || point.x > picWidth || point.y < 0 || point.y > picHeight) {
            throw new IllegalArgumentException(
                    "Received point outside image boundaries! Point [" + point + "] for " + picWidth + "x" +
                            picHeight + " image");
        }
        // The rectangle extends edgeSize pixels on each side of the point and is clamped to the
        // pixel range 0..size-1. In a 100x100 image, for example, a point at (95,5) with an edge
        // size of 10 gives Rect(85,0,99,15).
        int leftX = Math.max(0, point.x - edgeSize);
        int rightX = Math.min(picWidth - 1, point.x + edgeSize);
        int topY = Math.max(0, point.y - edgeSize);
        int bottomY = Math.min(picHeight - 1, point.y + edgeSize);
        return new Rect(leftX, topY, rightX, bottomY);
    }

    @Deprecated
    public static Bitmap jpegByteArrayToBitmap(byte[] buff, int imageWidth, int imageHeight, boolean isLeft) {
        // The crop rectangle is worked out from the dimensions passed in, not from the decoded
        // bitmap, so the two must match.
        Bitmap bitmap = byteArrayToBitmap(buff);
        Rect croppedRect = getCropRectForLandscape(imageWidth, imageHeight, isLeft);
        return Bitmap
                .createBitmap(bitmap, croppedRect.left, croppedRect.top, croppedRect.width(), croppedRect.height());
    }

    public static Bitmap byteArrayToBitmap(byte[] buff) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            options.inSampleSize = 1;
            // A sample size of 1 decodes at full resolution. The result is mutable so that callers
            // can draw on it.
            bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length, options);
        } catch (Throwable t) {
            Logger.e(TAG, "byteArrayToBitmap failure", t);
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap drawableToBitmapAndRotation(Drawable drawable, float scale, Float angle) {
        // The intrinsic size is multiplied by scale and then truncated to int. For example, 48
        // times 1.5 gives 72.
        Bitmap bm = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * scale),
                (int) (drawable.getIntrinsicHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        Matrix matrix = new Matrix();
        // The drawing is rotated by the negative of angle. Because angle is a boxed Float, a null
        // value throws when it is unboxed.
        matrix.postRotate(-angle);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    @Nullable
    public static Bitmap fromImageProxyToBitmap(ImageProxy imageProxy) {

        Bitmap bitmap = null;
        if (imageProxy != null) {
            try {
                if (imageProxy.getImage() != null) {
                    // The frame's rotation degrees are passed to ML Kit, so getUpRightBitmap
                    // returns the image already turned upright. Any exception is swallowed and the
                    // method returns null.
                    @androidx.camera.core.ExperimentalGetImage
                    InputImage inputImage = InputImage.fromMediaImage(imageProxy.getImage(), imageProxy.getImageInfo().getRotationDegrees());
                    bitmap = ImageConvertUtils.getInstance().getUpRightBitmap(inputImage);
                }
            } catch (Exception e) {
            }
        }

        return bitmap;
    }
}
