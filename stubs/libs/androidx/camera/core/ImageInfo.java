// Stand-in for androidx.camera's ImageInfo (not served by any registry): the rotation and time of a camera frame.
package androidx.camera.core;

public final class ImageInfo {
    private final int rotationDegrees;
    private final long timestamp;

    ImageInfo(int rotationDegrees, long timestamp) {
        this.rotationDegrees = rotationDegrees;
        this.timestamp = timestamp;
    }

    /** The clockwise rotation that turns the frame upright. */
    public int getRotationDegrees() {
        return rotationDegrees;
    }

    /** In nanoseconds. */
    public long getTimestamp() {
        return timestamp;
    }
}
