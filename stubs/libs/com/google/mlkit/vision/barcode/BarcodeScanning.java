// Stand-in for ML Kit barcode-scanning's BarcodeScanning (not served by any registry): its scanner hands the decoding on to ZXing.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    /** A scanner for every format that ZXing reads. */
    public static BarcodeScanner getClient() {
        return new ZxingBarcodeScanner();
    }

    /**
     * Reads the luminance of the image (the Y plane of NV21, YV12 and YUV_420_888 images, or the
     * pixels of a bitmap) and decodes at most one barcode; points are in the image's own
     * (unrotated) coordinates.
     */
    private static final class ZxingBarcodeScanner implements BarcodeScanner {
        @Override
        public Task<List<Barcode>> process(InputImage image) {
            // The decode runs at once on the calling thread and the task comes back already
            // finished, unlike ML Kit, which detects on a background thread.
            try {
                LuminanceSource source = luminance(image);
                Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
                List<Barcode> barcodes = new ArrayList<>();
                barcodes.add(new Barcode(new ZxingBarcodeSource(result)));
                return Tasks.forResult(barcodes);
            } catch (NotFoundException e) {
                return Tasks.forResult(Collections.emptyList());
            } catch (RuntimeException e) {
                return Tasks.forException(e);
            }
        }

        private static LuminanceSource luminance(InputImage image) {
            int w = image.getWidth(), h = image.getHeight();
            if (image.getFormat() == InputImage.IMAGE_FORMAT_BITMAP) {
                Bitmap bitmap = image.getBitmapInternal();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                return new RGBLuminanceSource(w, h, pixels);
            }
            byte[] y = new byte[w * h];
            Image media = image.getMediaImage();
            if (media != null) {
                Image.Plane plane = media.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer().duplicate();
                for (int row = 0; row < h; row++) {
                    for (int col = 0; col < w; col++) {
                        y[row * w + col] = buffer.get(row * plane.getRowStride() + col * plane.getPixelStride());
                    }
                }
            } else {
                ByteBuffer buffer = image.getByteBuffer().duplicate();
                buffer.rewind();
                buffer.get(y);
            }
            // The image's rotation is never applied, so a rotated code is decoded as captured; ML
            // Kit turns the image upright first and reports points in that upright frame.
            return new PlanarYUVLuminanceSource(y, w, h, 0, 0, w, h, false);
        }
    }

    /** A ZXing result as the served Barcode reads it. */
    private static final class ZxingBarcodeSource implements BarcodeSource {
        private final Result result;

        ZxingBarcodeSource(Result result) {
            this.result = result;
        }

        @Override
        public int getFormat() {
            switch (result.getBarcodeFormat()) {
                case AZTEC: return Barcode.FORMAT_AZTEC;
                case CODABAR: return Barcode.FORMAT_CODABAR;
                case CODE_39: return Barcode.FORMAT_CODE_39;
                case CODE_93: return Barcode.FORMAT_CODE_93;
                case CODE_128: return Barcode.FORMAT_CODE_128;
                case DATA_MATRIX: return Barcode.FORMAT_DATA_MATRIX;
                case EAN_8: return Barcode.FORMAT_EAN_8;
                case EAN_13: return Barcode.FORMAT_EAN_13;
                case ITF: return Barcode.FORMAT_ITF;
                case PDF_417: return Barcode.FORMAT_PDF417;
                case QR_CODE: return Barcode.FORMAT_QR_CODE;
                case UPC_A: return Barcode.FORMAT_UPC_A;
                case UPC_E: return Barcode.FORMAT_UPC_E;
                default: return Barcode.FORMAT_UNKNOWN;
            }
        }

        /** The value is read as text; no structured type (URL, contact, ...) is parsed. */
        @Override
        public int getValueType() {
            return Barcode.TYPE_TEXT;
        }

        @Override
        public Rect getBoundingBox() {
            Point[] corners = getCornerPoints();
            if (corners == null) {
                return null;
            }
            Rect box = new Rect(corners[0].x, corners[0].y, corners[0].x, corners[0].y);
            for (Point p : corners) {
                box.union(p.x, p.y);
            }
            return box;
        }

        @Override
        public Point[] getCornerPoints() {
            ResultPoint[] points = result.getResultPoints();
            if (points == null || points.length == 0) {
                return null;
            }
            // The points are ZXing's, such as the two ends of a 1D code's scan line or a QR code's
            // finder centers, not the four corners that ML Kit reports.
            Point[] corners = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                corners[i] = new Point(Math.round(points[i].getX()), Math.round(points[i].getY()));
            }
            return corners;
        }

        @Override
        public String getDisplayValue() {
            return result.getText();
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            return result.getRawBytes();
        }

        /**
         * This and each structured getter below is null for every code here, whereas ML Kit fills
         * the one that matches a code's value type.
         */
        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            return null;
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            return null;
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            return null;
        }

        @Override
        public Barcode.Email getEmail() {
            return null;
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            return null;
        }

        @Override
        public Barcode.Phone getPhone() {
            return null;
        }

        @Override
        public Barcode.Sms getSms() {
            return null;
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            return null;
        }

        @Override
        public Barcode.WiFi getWifi() {
            return null;
        }
    }
}
