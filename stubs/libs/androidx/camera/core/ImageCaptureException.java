// Stand-in for androidx.camera's ImageCaptureException (not served by any registry): why a picture could not be taken.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    /** One of ImageCapture's ERROR_ codes. */
    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
