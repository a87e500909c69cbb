// Stand-in for androidx.camera's MeteringPoint (not served by any registry): a focus/metering point, normalized to 0..1.
package androidx.camera.core;

public final class MeteringPoint {
    private final float x;
    private final float y;
    private final float size;

    MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getSize() {
        return size;
    }
}
