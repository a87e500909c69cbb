/*
 * Shows a prescription result screen from a PrescriptionPageParameters object read out of the
 * launching intent. onCreate stores that object before calling init(), which fills the title and
 * then either a single pupillary-distance block or a right/left lens table, chosen by the page
 * type. showBanner() runs after init() because it uses the ivBanner view that init() looks up.
 * When Preferences holds a stored banner, it logs a page-view event, makes the image open the
 * banner link, and reveals the image three seconds later; otherwise the banner is removed from the
 * layout.
 */
package com.melriro.core.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melriro.core.R;
import com.melriro.core.api.entities.GlassesOnResultBanner;
import com.melriro.core.pages.entities.PrescriptionPageParameters;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.preferences.Preferences;

/**
 * This Activity displays the prescription result page
 */
public class ResultActivity extends BaseActivity {

    private LinearLayout llPd;
    private TextView tvSPdSubTitle;
    private TextView tvPdTitle;
    private TextView tvPd;

    private LinearLayout llPdLenses;
    private TextView tvPdLensesSubTitle;
    private TextView tvSphTitle;
    private TextView tvCylTitle;
    private TextView tvAxisTitle;
    private TextView tvRightTitle;
    private TextView tvLeftTitle;
    private TextView tvRSph;
    private TextView tvRCyl;
    private TextView tvRAxis;
    private TextView tvLSph;
    private TextView tvLCyl;
    private TextView tvLAxis;

    private RelativeLayout rlPdResult;
    private TextView tvPdLensesTitle;
    private TextView tvPdLenses;

    private TextView tvTitle;

    private ImageView ivBanner;
    private PrescriptionPageParameters prescriptionPageParameters;// initialized in the onCreate

    /**
     * This lifecycle method is called when the activity is first created.
     * setContentView() is called.
     * init() is called to initialize UI fields.
     * showBanner() is called to display the result banner if there is one.
     * trackEvent() is called if mixpanelEvent exists
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result);
        // The intent must carry a PrescriptionPageParameters under PRESCRIPTION_OBJECT, because
        // init() and the event check below read it without a null check.
        prescriptionPageParameters = (PrescriptionPageParameters)getIntent().getSerializableExtra("PRESCRIPTION_OBJECT");
        init();
        // Must follow init(), since showBanner() uses ivBanner and ivBanner is only assigned
        // inside init().
        showBanner();
        if (prescriptionPageParameters.getMixpanelEvent() != null)
            MixpanelWrapper.getInstance(this).trackEvent(prescriptionPageParameters.getMixpanelEvent());
    }

    /**
     * Grab fields from the XML such as TextViews.
     * Set the contents of the fields using data that was retrieved from the prescriptionPageParameters intent extra.
     */
    private void init() {

        // Both result containers are looked up here, but the switch below sets only the one
        // matching the page type to VISIBLE.
        llPd = (LinearLayout) findViewById(R.id.llPd);
        llPdLenses = (LinearLayout) findViewById(R.id.llPdLenses);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(prescriptionPageParameters.getMainTitle());

        ivBanner = (ImageView) findViewById(R.id.ivBanner);

        // For a type matched by neither case, only the main title and the banner view are set up,
        // and no container is made visible here.
        switch (prescriptionPageParameters.getType()){
            case PD:
                llPd.setVisibility(View.VISIBLE);
                tvSPdSubTitle = (TextView) findViewById(R.id.tvSPdSubTitle);
                tvSPdSubTitle.setText(prescriptionPageParameters.getSubTitle());
                tvPdTitle = (TextView) findViewById(R.id.tvPdTitle);
                tvPdTitle.setText(prescriptionPageParameters.getPrescriptionTableResources().getPdTableResources().getTitle());
                tvPd = (TextView) findViewById(R.id.tvPd);
                // The PD value and the unit are joined with one space, so a PD of 63 with unit
                // "mm" shows as "63 mm".
                tvPd.setText(prescriptionPageParameters.getPrescription().getPd() + " " + prescriptionPageParameters.getPrescriptionTableResources().getPdTableResources().getUnit());
                break;
            // The column and row headers come from the copy-glass table resources, while the cells
            // below come from the prescription itself.
            case PD_LENSES:
                llPdLenses.setVisibility(View.VISIBLE);
                tvPdLensesSubTitle = (TextView) findViewById(R.id.tvPdLensesSubTitle);
                tvPdLensesSubTitle.setText(prescriptionPageParameters.getSubTitle());

                tvSphTitle = (TextView) findViewById(R.id.tvSphTitle);
                tvSphTitle.setText(prescriptionPageParameters.getPrescriptionTableResources().getCopyGlassTableResources().getSph());
                tvCylTitle = (TextView) findViewById(R.id.tvCylTitle);
                tvCylTitle.setText(prescriptionPageParameters.getPrescriptionTableResources().getCopyGlassTableResources().getCyl());
                tvAxisTitle = (TextView) findViewById(R.id.tvAxisTitle);
                tvAxisTitle.setText(prescriptionPageParameters.getPrescriptionTableResources().getCopyGlassTableResources().getAxis());
                tvRightTitle = (TextView) findViewById(R.id.tvRightTitle);
                tvRightTitle.setText(prescriptionPageParameters.getPrescriptionTableResources().getCopyGlassTableResources().getRight());
                tvLeftTitle = (TextView) findViewById(R.id.tvLeftTitle);
                tvLeftTitle.setText(prescriptionPageParameters.getPrescriptionTableResources().getCopyGlassTableResources().getLeft());
                tvPdLensesTitle = (TextView) findViewById(R.id.tvPdLensesTitle);
                tvPdLensesTitle.setText(prescriptionPageParameters.getPrescriptionTableResources().getPdTableResources().getTitle());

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

                // The lens table is always filled, but the PD row under it depends on whether a PD
                // value exists.
                rlPdResult = (RelativeLayout) findViewById(R.id.rlPdResult);
                // A prescription with no PD keeps rlPdResult at its layout visibility and leaves
                // tvPdLenses unset, so a lenses-only result shows just the table.
                if (prescriptionPageParameters.getPrescription().getPd() != null) {
                    rlPdResult.setVisibility(View.VISIBLE);
                    tvPdLenses = (TextView) findViewById(R.id.tvPdLenses);
                    tvPdLenses.setText(prescriptionPageParameters.getPrescription().getPd() + " " + prescriptionPageParameters.getPrescriptionTableResources().getPdTableResources().getUnit());
                }
                break;
        }
    }

    /**
     * Retrieve data about Show Result Banner from preferences
     * If banner exists, set its link and display it
     */
    private void showBanner() {
        // retrieve banner data from preferences
        final GlassesOnResultBanner glassesOnResultBanner = Preferences.getInstance(getApplicationContext()).getShowResultBanner();
        // A null banner from Preferences means no offer, and the else branch hides the view.
        if (glassesOnResultBanner != null) {
            // The page-view event is logged as soon as the page is created, even though the image
            // only appears three seconds later.
            MixpanelWrapper.getInstance(getApplicationContext()).trackEvent("pv mobile affiliation offer", "affiliation offer", MixpanelEventType.PV,  MixpanelCategory.SERENITY);
            ivBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The action event is logged before the browser intent starts, so the click is
                    // still counted if no activity can handle the link.
                    MixpanelWrapper.getInstance(getApplicationContext()).trackEvent("act mobile affiliation offer","affiliation offer",MixpanelEventType.ACT, MixpanelCategory.SERENITY);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // The stored link string is parsed as-is into the intent data, and the
                    // BROWSABLE category above limits the targets to activities that accept
                    // browsable links.
                    intent.setData(Uri.parse(glassesOnResultBanner.getLink()));
                    startActivity(intent);
                }
            });

            // show banner three seconds after result page is displayed
            Handler handler = new Handler();
            // The Handler is created on the UI thread during onCreate, so the runnable runs on
            // that thread and may touch ivBanner directly.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The image resource is assigned only at reveal time, so until then ivBanner
                    // shows whatever the layout gives it, while the click listener is already
                    // attached.
                    ivBanner.setImageResource(glassesOnResultBanner.getResultBanner());
                    ivBanner.setVisibility(View.VISIBLE);
                }
            }, 3000);

        }
        // do not display banner
        else
        {
            // GONE rather than INVISIBLE, so the banner takes no space in the layout when there is
            // no offer.
            ivBanner.setVisibility(View.GONE);
        }
    }
}
