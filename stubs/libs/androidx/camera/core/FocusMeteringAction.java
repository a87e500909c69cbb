// Stand-in for androidx.camera's FocusMeteringAction (not served by any registry): a request to focus (AF), meter (AE) or white-balance (AWB) at a point.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;
    public static final int FLAG_AE = 1 << 1;
    public static final int FLAG_AWB = 1 << 2;

    private final List<MeteringPoint> pointsAf;
    private final boolean autoCancel;

    private FocusMeteringAction(Builder builder) {
        pointsAf = Collections.unmodifiableList(new ArrayList<>(builder.pointsAf));
        autoCancel = builder.autoCancel;
    }

    /** The points that autofocus uses. */
    public List<MeteringPoint> getMeteringPointsAf() {
        return pointsAf;
    }

    public boolean isAutoCancelEnabled() {
        return autoCancel;
    }

    public static final class Builder {
        private final List<MeteringPoint> pointsAf = new ArrayList<>();
        private boolean autoCancel = true;

        public Builder(MeteringPoint point, int meteringMode) {
            if ((meteringMode & FLAG_AF) != 0) {
                pointsAf.add(point);
            }
        }

        public Builder disableAutoCancel() {
            autoCancel = false;
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }
    }
}
