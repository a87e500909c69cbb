/*
 * Shows initial prescription values while final results are processed, and closes itself when a
 * tilt percentage count reports it has finished. onCreate reads a PrescriptionPageParameters
 * extra, and init fills the right and left Sph, Cyl and Axis fields from its prescription and sets
 * fixed resource labels. An optional analytics event carried by the parameters is then tracked,
 * and TiltPercentagesService counting starts with a listener that calls finish().
 */
package com.melriro.core.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriro.core.R;
import com.melriro.core.pages.entities.PrescriptionPageParameters;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.tilt.TiltPercentagesService;

public class InterimResultActivity extends BaseActivity {

    private PrescriptionPageParameters prescriptionPageParameters;
    private LinearLayout llPdLenses;
    private TextView tvPdLensesSubTitle, tvDownloadTitle, tvRSph, tvRCyl, tvRAxis, tvLSph, tvLCyl,
            tvLAxis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interim_result);

        // init dereferences this object and its prescription, so the PRESCRIPTION_OBJECT extra
        // must be present before init runs.
        prescriptionPageParameters = (PrescriptionPageParameters) getIntent().getSerializableExtra("PRESCRIPTION_OBJECT");

        init();

        // The event is optional and is sent only when the parameters carry one.
        if (prescriptionPageParameters.getMixpanelEvent() != null) {
            MixpanelWrapper.getInstance(this).trackEvent(prescriptionPageParameters.getMixpanelEvent());
        }

        // Nothing else in this class closes the screen; it ends when the service calls onFinished.
        TiltPercentagesService.get().startPercentagesCounting(null, new TiltPercentagesService.TiltSpinnerFinishedListener() {
            @Override
            public void onFinished() {
                finish();
            }
        });
    }

    private void init() {
        llPdLenses = (LinearLayout) findViewById(R.id.llPdLenses);
        // Made visible in code, whatever the layout's initial visibility is.
        llPdLenses.setVisibility(View.VISIBLE);

        tvPdLensesSubTitle = (TextView) findViewById(R.id.tvPdLensesSubTitle);
        tvPdLensesSubTitle.setText(R.string.initial_results);

        tvDownloadTitle = (TextView) findViewById(R.id.tvDownloadTitle);
        tvDownloadTitle.setText(R.string.processing_final_results);

        tvRSph = (TextView) findViewById(R.id.tvRSph);
        tvRSph.setText(prescriptionPageParameters.getPrescription().getRightSph());

        tvRCyl = (TextView) findViewById(R.id.tvRCyl);
        tvRCyl.setText(prescriptionPageParameters.getPrescription().getRightCyl());

        tvRAxis = (TextView) findViewById(R.id.tvRAxis);
        tvRAxis.setText(prescriptionPageParameters.getPrescription().getRightAxis());

        tvLSph = (TextView) findViewById(R.id.tvLSph);
        tvLSph.setText(prescriptionPageParameters.getPrescription().getLeftSph());

        tvLCyl = (TextView) findViewById(R.id.tvLCyl);
        tvLCyl.setText(prescriptionPageParameters.getPrescription().getLeftCyl());

        tvLAxis = (TextView) findViewById(R.id.tvLAxis);
        tvLAxis.setText(prescriptionPageParameters.getPrescription().getLeftAxis());
    }
}
