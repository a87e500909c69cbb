// Stand-in for a picture of androidx.camera's camera device (not served by any registry): one NV21 frame handed in from outside, seen as a YUV_420_888 image.
package androidx.camera.core.impl;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * One camera frame: NV21 bytes (the Y plane, then V and U interleaved at half resolution), its
 * size and the rotation that turns it upright. Width and height are even.
 */
public final class CameraFrame {
    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final long timestampNanos;
    private final byte[] nv21;

    public CameraFrame(int width, int height, byte[] nv21, int rotationDegrees) {
        this(width, height, nv21, rotationDegrees, System.nanoTime());
    }

    private CameraFrame(int width, int height, byte[] nv21, int rotationDegrees, long timestampNanos) {
        if (width <= 0 || height <= 0 || width % 2 != 0 || height % 2 != 0) {
            throw new IllegalArgumentException("frame size must be even and positive: " + width + "x" + height);
        }
        if (nv21.length < width * height * 3 / 2) {
            throw new IllegalArgumentException("NV21 frame of " + width + "x" + height + " needs " + width * height * 3 / 2 + " bytes, got " + nv21.length);
        }
        this.width = width;
        this.height = height;
        this.nv21 = nv21;
        this.rotationDegrees = rotationDegrees;
        this.timestampNanos = timestampNanos;
    }

    /** Converts a bitmap (cropped to even width and height) to NV21. */
    public static CameraFrame fromBitmap(Bitmap bitmap, int rotationDegrees) {
        int w = bitmap.getWidth() & ~1;
        int h = bitmap.getHeight() & ~1;
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        return fromArgb(w, h, argb, rotationDegrees);
    }

    /** Converts ARGB pixels (rows of width pixels; even width and height) to NV21 with the BT.601 weights. */
    public static CameraFrame fromArgb(int w, int h, int[] argb, int rotationDegrees) {
        byte[] out = new byte[w * h * 3 / 2];
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    out[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return new CameraFrame(w, h, out, rotationDegrees);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public long getTimestampNanos() {
        return timestampNanos;
    }

    /** The frame's bytes, NV21. */
    public byte[] getNv21() {
        return nv21;
    }

    /**
     * This frame at another (even) size: the middle of the frame with the new size's aspect
     * ratio, scaled (nearest pixel). The same frame when the size is the frame's own.
     */
    public CameraFrame scaledTo(int w, int h) {
        w &= ~1;
        h &= ~1;
        if (w == width && h == height) {
            return this;
        }
        int cw = width, ch = height;
        if ((long) width * h > (long) height * w) {
            cw = (int) ((long) height * w / h);
        } else {
            ch = (int) ((long) width * h / w);
        }
        int ox = (width - cw) / 2, oy = (height - ch) / 2;
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            int sy = oy + (int) ((long) y * ch / h);
            for (int x = 0; x < w; x++) {
                int sx = ox + (int) ((long) x * cw / w);
                out[y * w + x] = nv21[sy * width + sx];
                if (y % 2 == 0 && x % 2 == 0) {
                    int p = width * height + (sy / 2) * width + (sx / 2) * 2;
                    int q = w * h + (y / 2) * w + x;
                    out[q] = nv21[p];
                    out[q + 1] = nv21[p + 1];
                }
            }
        }
        return new CameraFrame(w, h, out, rotationDegrees, timestampNanos);
    }

    /** A YUV_420_888 image of this frame: Y, U and V planes, U and V at half resolution. */
    public Image toImage() {
        int cw = width / 2, ch = height / 2;
        byte[] u = new byte[cw * ch];
        byte[] v = new byte[cw * ch];
        for (int i = 0, p = width * height; i < cw * ch; i++, p += 2) {
            v[i] = nv21[p];
            u[i] = nv21[p + 1];
        }
        return new YuvImage420(this, new Image.Plane[] {
                new YuvPlane(ByteBuffer.wrap(nv21, 0, width * height).slice(), width),
                new YuvPlane(ByteBuffer.wrap(u), cw),
                new YuvPlane(ByteBuffer.wrap(v), cw)});
    }

    private static final class YuvImage420 extends Image {
        private final CameraFrame frame;
        private final Plane[] planes;

        YuvImage420(CameraFrame frame, Plane[] planes) {
            this.frame = frame;
            this.planes = planes;
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return frame.width;
        }

        @Override
        public int getHeight() {
            return frame.height;
        }

        @Override
        public long getTimestamp() {
            return frame.timestampNanos;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
            mIsImageValid = false;
        }
    }

    private static final class YuvPlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;

        YuvPlane(ByteBuffer buffer, int rowStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
