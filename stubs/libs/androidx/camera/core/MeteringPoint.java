// Stand-in for androidx.camera's MeteringPoint (not served by any registry): a focus/metering point.
package androidx.camera.core;

public final class MeteringPoint {
    MeteringPoint() {
    }
}
