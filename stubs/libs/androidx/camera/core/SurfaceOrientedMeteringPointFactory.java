// Stand-in for androidx.camera's SurfaceOrientedMeteringPointFactory (not served by any registry): points of a width x height area, normalized.
package androidx.camera.core;

public final class SurfaceOrientedMeteringPointFactory {
    /** The size of a point, as a share of the area. */
    private static final float DEFAULT_POINT_SIZE = 0.15f;

    private final float width;
    private final float height;

    public SurfaceOrientedMeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x / width, y / height, DEFAULT_POINT_SIZE);
    }
}
