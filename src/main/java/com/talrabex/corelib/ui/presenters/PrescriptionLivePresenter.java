/*
 * Shows the live prescription readout and the phone distance from a
 * ShowPrescriptionOnVerifyAction. A null action, or one whose distance is 0 and whose two sphere
 * values are both "0", counts as empty and hides both panels. Otherwise the six prescription
 * fields and the distance are written and both panels are shown. The distance text turns green
 * when the action marks it in range and red otherwise, shown next to a fixed expected value.
 */
package com.talrabex.corelib.ui.presenters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrabex.corelib.R;
import com.talrabex.corelib.actions.models.ShowPrescriptionOnVerifyAction;

public class PrescriptionLivePresenter {

    private ViewGroup prescriptionInfoContainer;
    private ViewGroup cameraDistanceContainer;

    private TextView prescriptionLeftSphere;
    private TextView prescriptionLeftCyl;
    private TextView prescriptionLeftAxis;

    private TextView prescriptionRightSphere;
    private TextView prescriptionRightCyl;
    private TextView prescriptionRightAxis;

    private TextView cameraDistance;
    private TextView cameraDistanceExpected;


    public PrescriptionLivePresenter(View root) {
        findViews(root);
    }

    private void findViews(View root) {
        prescriptionInfoContainer = root.findViewById(R.id.camera_prescription_container);

        // These six fields are looked up inside the prescription container, so they must be its
        // descendants in the layout.
        prescriptionLeftSphere = prescriptionInfoContainer.findViewById(R.id.prescription_left_sphere);
        prescriptionLeftCyl = prescriptionInfoContainer.findViewById(R.id.prescription_left_cyl);
        prescriptionLeftAxis = prescriptionInfoContainer.findViewById(R.id.prescription_left_axis);

        prescriptionRightSphere = prescriptionInfoContainer.findViewById(R.id.prescription_right_sphere);
        prescriptionRightCyl = prescriptionInfoContainer.findViewById(R.id.prescription_right_cyl);
        prescriptionRightAxis = prescriptionInfoContainer.findViewById(R.id.prescription_right_axis);

        cameraDistanceContainer = root.findViewById(R.id.camera_distance_container);
        // The distance views are likewise looked up inside their own container.
        cameraDistance = cameraDistanceContainer.findViewById(R.id.camera_distance_actual);
        cameraDistanceExpected = cameraDistanceContainer.findViewById(R.id.camera_distance_expected);
    }

    public void updatePrescriptionInfo(Context context, ShowPrescriptionOnVerifyAction showPrescriptionOnVerifyAction) {
        if (isEmptyResponse(showPrescriptionOnVerifyAction)) {
            hidePrescriptionInfo();
            return;
        }

        prescriptionLeftSphere.setText(showPrescriptionOnVerifyAction.l_sph);
        prescriptionLeftCyl.setText(showPrescriptionOnVerifyAction.l_cyl);
        prescriptionLeftAxis.setText(showPrescriptionOnVerifyAction.l_axis);

        prescriptionRightSphere.setText(showPrescriptionOnVerifyAction.r_sph);
        prescriptionRightCyl.setText(showPrescriptionOnVerifyAction.r_cyl);
        prescriptionRightAxis.setText(showPrescriptionOnVerifyAction.r_axis);

        prescriptionInfoContainer.setVisibility(View.VISIBLE);

        // The expected distance is always the fixed text 450, whatever the action holds.
        cameraDistanceExpected.setText("450");
        // String.valueOf turns the numeric distance into text before it is shown.
        cameraDistance.setText(String.valueOf(showPrescriptionOnVerifyAction.phone_distance));

        // Picks a color resource id; ContextCompat then resolves it to the color value that
        // setTextColor expects.
        int textColor = showPrescriptionOnVerifyAction.is_distance_in_range ? R.color.melriro_sdk_green : R.color.melriro_sdk_red;
        cameraDistance.setTextColor(ContextCompat.getColor(context, textColor));

        cameraDistanceContainer.setVisibility(View.VISIBLE);
    }

    public void hidePrescriptionInfo() {
        prescriptionInfoContainer.setVisibility(View.GONE);
        cameraDistanceContainer.setVisibility(View.GONE);
    }

    /**
     * All three conditions must hold: a distance of 0 with l_sph "0" and r_sph "1.25" is not empty
     * and is still shown. equals is called on the literal, so a null sphere string gives false
     * instead of throwing.
     */
    private boolean isEmptyResponse(ShowPrescriptionOnVerifyAction showPrescriptionOnVerifyAction) {
        if (showPrescriptionOnVerifyAction == null)
            return  true;

        return  showPrescriptionOnVerifyAction.phone_distance == 0 &&
                "0".equals(showPrescriptionOnVerifyAction.l_sph) &&
                "0".equals(showPrescriptionOnVerifyAction.r_sph);
    }
}
