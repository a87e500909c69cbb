// Stand-in for androidx.camera's ExposureState (not served by any registry): the camera's exposure compensation index, range and step.
package androidx.camera.core;

import android.util.Range;
import android.util.Rational;

/** This camera compensates exposure in steps of 1/6 EV, from -2 EV to +2 EV (index -12 to 12). */
public final class ExposureState {
    private static final Range<Integer> RANGE = new Range<>(-12, 12);
    private static final Rational STEP = new Rational(1, 6);

    private final int index;

    ExposureState(int index) {
        this.index = index;
    }

    public int getExposureCompensationIndex() {
        return index;
    }

    public Range<Integer> getExposureCompensationRange() {
        return RANGE;
    }

    public Rational getExposureCompensationStep() {
        return STEP;
    }

    public boolean isExposureCompensationSupported() {
        return true;
    }
}
