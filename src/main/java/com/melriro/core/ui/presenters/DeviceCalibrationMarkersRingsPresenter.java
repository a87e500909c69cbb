/*
 * Places four colored ring markers over a calibration view and shows a detection indication for
 * each one. Views are looked up once in the constructor and kept in a list whose order matches
 * both the info array and the detection-status array, so index i always refers to the same marker.
 * showMarkersRings sizes, positions, colors and reveals each marker, resets all indications, and
 * then shows the shared root. hideMarkersRings only hides that root and leaves each marker's state
 * as it was.
 */
package com.melriro.core.ui.presenters;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.melriro.core.R;
import com.melriro.core.devicecalibration.objects.MarkerRingInfo;
import com.melriro.core.sdk.logs.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceCalibrationMarkersRingsPresenter {

    private static final String TAG = "DeviceCalibrationMarkersRingsPresenter";
    /**
     * Both arrays passed in must have at least this many entries, or the loops throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int MARKERS_COUNT = 4;

    private View markersRingsRoot;
    private List<MarkerView> markersViews = new ArrayList<>(MARKERS_COUNT);

    /**
     * Holds one marker's container plus its ring and indication children, both found by id inside
     * that container.
     */
    private class MarkerView {
        ViewGroup root;
        View ring;
        View indication;

        MarkerView(View root) {
            this.root = (ViewGroup)root;
            this.ring = root.findViewById(R.id.deviceCalibrationMarker_ring);
            this.indication = root.findViewById(R.id.deviceCalibrationMarker_indication);
        }
    }

    public DeviceCalibrationMarkersRingsPresenter(View root) {
        findViews(root);
    }

    private void findViews(View root) {
        markersRingsRoot = root.findViewById(R.id.camera_deviceCalibration_markersRings_root);

        markersViews.add(new MarkerView(root.findViewById(R.id.camera_deviceCalibration_markersRings_1)));
        markersViews.add(new MarkerView(root.findViewById(R.id.camera_deviceCalibration_markersRings_2)));
        markersViews.add(new MarkerView(root.findViewById(R.id.camera_deviceCalibration_markersRings_3)));
        markersViews.add(new MarkerView(root.findViewById(R.id.camera_deviceCalibration_markersRings_4)));
    }

    public void showMarkersRings(Context context, MarkerRingInfo[] markerRingsInfo, int markerViewSize) {
        for(int i=0; i<MARKERS_COUNT; i++) {
            MarkerView markerView = markersViews.get(i);

            int markerColor = markerRingsInfo[i].getColorInt();
            showMarker(context, markerView, markerViewSize, markerRingsInfo[i].getCoordinates(), markerColor);
            // Resets all four indications to hidden, so a freshly shown set of markers starts with
            // none detected.
            updateMarkersDetectionIndication(new boolean[]{ false, false, false, false });
        }

        markersRingsRoot.setVisibility(View.VISIBLE);
    }

    public void hideMarkersRings() {
        markersRingsRoot.setVisibility(View.GONE);

    }

    /**
     * Index i's indication is shown when status[i] is true. Otherwise it is made INVISIBLE, which
     * still keeps its space, so the marker's layout does not shift.
     */
    public void updateMarkersDetectionIndication(boolean[] markersDetectionStatus) {
        for(int i=0; i<MARKERS_COUNT; i++) {
            showMarkerIndication(markersViews.get(i).indication, markersDetectionStatus[i]);
        }
    }

    /**
     * Size and position are set before coloring and revealing, so the marker appears already in
     * place.
     */
    private void showMarker(Context context, MarkerView markerView, int size, Point markerCenterInRoot, int color) {
        setMarkerSizeAndPosition(markerView, size, markerCenterInRoot);
        setMarkerColor(context, markerView.ring, color);

        markerView.root.setVisibility(View.VISIBLE);
    }

    private void setMarkerColor(Context context, View marker, int color) {
        try {
            // Get the drawable
            Drawable markerDrawable = marker.getBackground();
            // mutate() gives this view its own drawable state, so changing the stroke does not
            // recolor other views that share the same background resource.
            markerDrawable = markerDrawable.mutate();

            // The cast fails if the ring's background is not a GradientDrawable; the catch below
            // logs it and the ring keeps its previous color.
            GradientDrawable ringDrawable = (GradientDrawable) markerDrawable;
            // The stroke width of 10 is in pixels, whatever the screen density.
            ringDrawable.setStroke(10, color);

            marker.setBackground(ringDrawable);
        }
        catch (Exception ex) {
            Logger.e(TAG, "setMarkerColor error", ex);
        }
    }

    private void setMarkerSizeAndPosition(MarkerView markerView, int size, Point markerCenterInRootPoint) {
        View ring = markerView.ring;

        ViewGroup.LayoutParams lp = ring.getLayoutParams();
        // The ring becomes a size-by-size square; the indication only takes the width and keeps
        // its own height.
        lp.width = size;
        lp.height = size;
        ring.setLayoutParams(lp);

        View indication = markerView.indication;

        lp = indication.getLayoutParams();
        lp.width = size;
        indication.setLayoutParams(lp);

        // Must follow the ring's layout-params update, because the offset is read back from those
        // params.
        Point markerRootPoint = getMarkerRootPosition(markerView, markerCenterInRootPoint);

        Logger.d(TAG, "setting marker root position to [" + markerRootPoint.x + ", " + markerRootPoint.y + "]");

        markerView.root.setX(markerRootPoint.x);
        markerView.root.setY(markerRootPoint.y);
    }

    private void showMarkerIndication(View markerIndication, boolean activated) {
        if (activated) {
            markerIndication.setVisibility(View.VISIBLE);
        }
        else {
            markerIndication.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Converts a center point to the top-left corner by subtracting half the ring's size: center
     * (300, 200) with size 80 gives (260, 160). The division is integer, so size 81 also subtracts
     * 40.
     */
    private Point getMarkerRootPosition(MarkerView markerView, Point markerCenterInRootPoint) {
        View ring = markerView.ring;

        ViewGroup.LayoutParams lp =  ring.getLayoutParams();
        int xLeft = markerCenterInRootPoint.x - lp.width/2;
        int yTop = markerCenterInRootPoint.y - lp.height/2;

        return new Point(xLeft, yTop);
    }
}
