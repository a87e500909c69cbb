// Stand-in for androidx.camera's ImageCaptureException (not served by any registry): why a picture could not be taken.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
