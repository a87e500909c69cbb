// Stand-in for budiyev code-scanner's BarcodeUtils (not served by any registry): decodes a barcode in a YUV frame with ZXing.
package com.budiyev.android.codescanner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

public final class BarcodeUtils {
    private BarcodeUtils() {
    }

    /**
     * Reads the luminance (the first width x height bytes) of a YUV frame, turned clockwise by
     * orientation (0, 90, 180 or 270) and mirrored when reverseHorizontal; returns the barcode
     * found, or null. hints may be null.
     */
    public static Result decodeYuv(byte[] yuv, int width, int height, int orientation, boolean reverseHorizontal,
                                   Map<DecodeHintType, ?> hints) {
        byte[] y = yuv;
        int w = width, h = height;
        if (orientation % 360 != 0) {
            y = new byte[width * height];
            boolean quarter = orientation % 180 != 0;
            w = quarter ? height : width;
            h = quarter ? width : height;
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int x, z;
                    switch ((orientation % 360 + 360) % 360) {
                        case 90: x = height - 1 - row; z = col; break;
                        case 180: x = width - 1 - col; z = height - 1 - row; break;
                        default: x = row; z = width - 1 - col; break;
                    }
                    y[z * w + x] = yuv[row * width + col];
                }
            }
        }
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(y, w, h, 0, 0, w, h, reverseHorizontal))), hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
