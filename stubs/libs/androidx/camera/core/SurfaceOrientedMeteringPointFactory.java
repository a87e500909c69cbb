// Stand-in for androidx.camera's SurfaceOrientedMeteringPointFactory (not served by any registry): points of a width x height area.
package androidx.camera.core;

public final class SurfaceOrientedMeteringPointFactory {
    public SurfaceOrientedMeteringPointFactory(float width, float height) {
    }

    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint();
    }
}
