/*
 * Encodes the cropped YUV frame as JPEG through ImageIO.
 */
package com.melriro.device;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The platform's JPEG encoder for camera frames, which Robolectric's native graphics lack
 * (there YuvImage.compressToJpeg gives nothing): an NV21 or YUY2 image, cropped to the rectangle,
 * turned to RGB with the BT.601 (JFIF) weights and written as a JPEG of the given quality.
 */
@Implements(YuvImage.class)
public class ShadowYuvImageJpeg {
    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // The rectangle is not checked against the image here, unlike Android, which throws
        // IllegalArgumentException when it is not inside.
        int w = rectangle.width(), h = rectangle.height();
        BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        byte[] data = image.getYuvData();
        int[] strides = image.getStrides();
        boolean nv21 = image.getYuvFormat() == ImageFormat.NV21;
        int chroma = strides[0] * image.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = rectangle.left + x, sy = rectangle.top + y;
                int luma, u, v;
                if (nv21) {
                    luma = data[sy * strides[0] + sx] & 0xff;
                    int p = chroma + (sy / 2) * strides[1] + (sx & ~1);
                    v = (data[p] & 0xff) - 128;
                    u = (data[p + 1] & 0xff) - 128;
                } else {
                    int p = sy * strides[0] + (sx & ~1) * 2;
                    luma = data[p + (sx & 1) * 2] & 0xff;
                    u = (data[p + 1] & 0xff) - 128;
                    v = (data[p + 3] & 0xff) - 128;
                }
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344136f * u + 0.714136f * v));
                int b = clamp(luma + (int) (1.772f * u));
                rgb.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // A quality outside 0 to 100 is clamped here, unlike Android, which throws
            // IllegalArgumentException.
            param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
            writer.setOutput(out);
            writer.write(null, new IIOImage(rgb, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }
}
