// Stand-in for androidx.camera's CameraInfoUnavailableException (not served by any registry): a camera's information can't be read.
package androidx.camera.core;

public class CameraInfoUnavailableException extends Exception {
    public CameraInfoUnavailableException(String message) {
        super(message);
    }
}
