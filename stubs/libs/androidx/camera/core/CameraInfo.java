// Stand-in for androidx.camera's CameraInfo (not served by any registry): what a bound camera tells about itself (facing, zoom, exposure).
package androidx.camera.core;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class CameraInfo {
    private final int lensFacing;
    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(new ZoomState(1f));
    private volatile ExposureState exposureState = new ExposureState(0);

    CameraInfo(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    /** CameraSelector.LENS_FACING_FRONT or LENS_FACING_BACK. */
    public int getLensFacing() {
        return lensFacing;
    }

    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    public ExposureState getExposureState() {
        return exposureState;
    }

    void setExposureCompensationIndex(int index) {
        exposureState = new ExposureState(index);
    }

    /**
     * Any ratio is stored, unlike CameraX, whose setZoomRatio fails outside the camera's zoom
     * range.
     */
    void setZoomRatio(float ratio) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            zoomState.setValue(new ZoomState(ratio));
        } else {
            zoomState.postValue(new ZoomState(ratio));
        }
    }
}
