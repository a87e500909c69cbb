/*
 * Positions and colours four calibration marker rings over the camera view and shows which markers
 * are currently detected. The constructor looks up the group root and the four marker layouts
 * once. showMarkersRings sizes, centres and colours each ring from its MarkerRingInfo, hides every
 * detection indicator and makes the group visible. updateMarkersDetectionIndication can then be
 * called repeatedly to toggle the indicators. Arrays passed in are indexed in the same order as
 * the marker views and need at least four entries.
 */
package com.talrabex.corelib.ui.presenters;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.corelib.R;
import com.talrabex.corelib.devicecalibration.model.MarkerRingInfo;
import com.talrabex.corelib.sdk.logs.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceCalibrationMarkersRingsPresenter {
    private static final String TAG = DeviceCalibrationMarkersRingsPresenter.class.getSimpleName();
    /**
     * Sets the loop bounds in both public methods; findViews must add exactly this many views, or
     * get(i) fails.
     */
    private static final int MARKERS_COUNT = 4;
    private List<MarkerView> markersViews = new ArrayList<>(MARKERS_COUNT);
    private View markersRingsRoot;

    public DeviceCalibrationMarkersRingsPresenter(View parentView) {
        findViews(parentView);
    }

    private void findViews(View parentView) {
        markersRingsRoot = parentView.findViewById(R.id.camera_deviceCalibration_markersRings_root);
        // Insertion order fixes which index of the MarkerRingInfo and detection arrays belongs to
        // which layout marker.
        markersViews.add(new MarkerView(parentView.findViewById(R.id.camera_deviceCalibration_markersRings_1)));
        markersViews.add(new MarkerView(parentView.findViewById(R.id.camera_deviceCalibration_markersRings_2)));
        markersViews.add(new MarkerView(parentView.findViewById(R.id.camera_deviceCalibration_markersRings_3)));
        markersViews.add(new MarkerView(parentView.findViewById(R.id.camera_deviceCalibration_markersRings_4)));
    }

    public void showMarkersRings(Context context, MarkerRingInfo[] markerRingInfos, int markerSize) {
        for (int i = 0; i < MARKERS_COUNT; i++) {
            MarkerView markerView = markersViews.get(i);
            int color = markerRingInfos[i].getColorInt();
            showMarker(context, markerView, markerSize, markerRingInfos[i].getCoordinates(), color);
            // Hides all four indicators, so a freshly shown set of rings starts with none marked
            // as detected.
            updateMarkersDetectionIndication(new boolean[]{false,false,false,false});
        }

        markersRingsRoot.setVisibility(View.VISIBLE);
    }

    public void hideMarkersRings() {
        markersRingsRoot.setVisibility(View.GONE);
    }

    public void updateMarkersDetectionIndication(boolean[] markersDetection) {
        for (int i = 0; i < MARKERS_COUNT; i++) {
            MarkerView markerView = markersViews.get(i);
            boolean isMarkerDetected = markersDetection[i];
            showMarkerIndication(markerView.indication, isMarkerDetected);
        }
    }

    private void showMarkerIndication(View markerIndicatorView, boolean markerDetected) {
        if (markerDetected) {
            markerIndicatorView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's layout space, so toggling detection
            // does not shift neighbouring views.
            markerIndicatorView.setVisibility(View.INVISIBLE);
        }
    }

    private void showMarker(Context context, MarkerView markerView, int ringDeameterPx, Point center, int color) {
        setMarkerSizeAndPosition(markerView, ringDeameterPx, center);
        setMarkerColor(context, markerView.ring, color);
        markerView.root.setVisibility(View.VISIBLE);
    }

    private void setMarkerColor(Context context, View ring, int color) {
        try {
            // mutate gives this ring its own drawable state, so changing the stroke does not
            // recolour other views that share the same background resource. A background that is
            // not a GradientDrawable throws, the error is logged, and the ring keeps its old
            // colour.
            GradientDrawable drawable = (GradientDrawable) ring.getBackground().mutate();
            drawable.setStroke(10, color);
            ring.setBackground(drawable);
        } catch (Exception ex) {
            Logger.e(TAG, "setMarkerColor error", ex);
        }
    }

    private void setMarkerSizeAndPosition(MarkerView markerView, int size, Point center) {
        View ring = markerView.ring;
        ViewGroup.LayoutParams ringParams = ring.getLayoutParams();
        // The ring becomes a square of the given size; the indication gets only the width, and its
        // height stays as set in the layout.
        ringParams.width = size;
        ringParams.height = size;
        ring.setLayoutParams(ringParams);

        View indication = markerView.indication;
        ViewGroup.LayoutParams indicationParams = indication.getLayoutParams();
        indicationParams.width = size;
        indication.setLayoutParams(indicationParams);
        // Must follow the layout-param update, because the offset is read back from the new ring
        // size. For example, size 100 and centre (300, 200) give a root position of (250, 150).
        Point oldPos = getMarkerRootPosition(markerView, center);
        Logger.d(TAG, "setting marker root position to [" + oldPos.x + ", " + oldPos.y + "]");

        // setX and setY place the root in its parent's coordinates without changing its layout
        // params.
        markerView.root.setX(oldPos.x);
        markerView.root.setY(oldPos.y);
    }

    private Point getMarkerRootPosition(MarkerView markerView, Point center) {
        final ViewGroup.LayoutParams layoutParams = markerView.ring.getLayoutParams();
        int xOffset = layoutParams.width / 2;
        int yOffset = layoutParams.height / 2;
        return new Point(center.x - xOffset, center.y - yOffset);
    }

    /**
     * Holds one marker layout's root and its two child views; the root must be a ViewGroup, or the
     * cast throws.
     */
    private class MarkerView {
        ViewGroup root;
        View ring;
        View indication;

        MarkerView(View root) {
            this.root = (ViewGroup) root;
            ring = root.findViewById(R.id.deviceCalibrationMarker_ring);
            indication = root.findViewById(R.id.deviceCalibrationMarker_indication);
        }
    }
}
