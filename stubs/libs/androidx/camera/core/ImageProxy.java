// Stand-in for androidx.camera's ImageProxy (not served by any registry): one camera frame lent to an analyzer or a capture callback until closed.
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.impl.CameraFrame;

/** A YUV_420_888 frame; getImage() gives its planes. close() hands it back to the camera. */
public final class ImageProxy implements AutoCloseable {
    private final CameraFrame frame;
    private final ImageInfo imageInfo;
    private final Runnable onClose;
    private Image image;
    private boolean closed;

    ImageProxy(CameraFrame frame, Runnable onClose) {
        this.frame = frame;
        this.imageInfo = new ImageInfo(frame.getRotationDegrees(), frame.getTimestampNanos());
        this.onClose = onClose;
    }

    public int getWidth() {
        return frame.getWidth();
    }

    public int getHeight() {
        return frame.getHeight();
    }

    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /** The frame as an android.media.Image; null once the proxy is closed. */
    @ExperimentalGetImage
    public synchronized Image getImage() {
        if (closed) {
            return null;
        }
        if (image == null) {
            image = frame.toImage();
        }
        return image;
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            if (image != null) {
                image.close();
            }
        }
        if (onClose != null) {
            onClose.run();
        }
    }
}
