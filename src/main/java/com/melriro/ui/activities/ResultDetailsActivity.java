/*
 * Shows the measurement carried in the launching Intent either as a PD-only view or as a full
 * lenses-and-PD table, choosing the layout and its labels by whether all six lens values are "-".
 * onCreate fixes the order: it reads the prescription, derives its type and texts, and lets init
 * bind the views; only then does it set up sharing, the delayed banner, the result-page button and
 * the rate popup, which use views init found. Sharing renders the visible results frame to an
 * image file and hands it to a chooser. The SDK is closed either when a purchase returns the
 * success code or in onDestroy, and mAlreadyClosedSdk stops the second from repeating the first.
 */
package com.melriro.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melriro.copyglass.R;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.entities.GlassesOnResultBanner;
import com.talrabex.corelib.sdk.api.entities.Prescription;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.melriro.managers.analytics.EventSource;
import com.melriro.managers.FirebaseRemoteConfigManager;
import com.melriro.managers.ShareResultsHelper;
import com.melriro.managers.analytics.BIEventsManager;
import com.melriro.utils.GlassesOnUtils;

import java.io.File;

public class ResultDetailsActivity extends BaseActivity {
    private static final String TAG = ResultDetailsActivity.class.getSimpleName();

    /**
     * Must be present in the launching Intent, since the type check and init call its getters
     * directly.
     */
    private Prescription mPrescription;
    private ResultsType mResultsType;
    /**
     * Built from mResultsType, so it must exist before init reads it; the PD variant leaves the
     * table labels null.
     */
    private ResultsTextsParameters mTextParameters;

    //pd only
    private TextView tvPdOnly_pdResultText;

    //pd and lenses values
    private TextView tvRSph, tvRCyl, tvRAxis,
            tvLSph, tvLCyl, tvLAxis,
            tvLensesPd_pdResultText;

    /**
     * init looks up only the frame that matches mResultsType, and shareResults picks that same
     * one, so the other stays null.
     */
    private ViewGroup vgLensesPdResultsFrame, vgPdOnlyResultsFrame;

    /**
     * Set when onActivityResult has already closed the SDK, so onDestroy does not close it a
     * second time.
     */
    private boolean mAlreadyClosedSdk = false;

    /**
     * Bound to the looper of the thread that constructs the activity and used only for the delayed
     * banner reveal; onDestroy clears its queue.
     */
    private final Handler mBannerHandler = new Handler();

    private LinearLayout llPdOnlyResultsContainer, llLensesPdResultsContainer;
    private RelativeLayout rlPdOnly_pdResultContainer, rlLensesPd_pdResultContainer;

    /*

    Texts Fields

     */

    //title
    private TextView tvResultsTitle;

    //sub title
    private TextView tvSPdOnlySubTitle, tvLensesPdSubTitle;


    //lenses table
    private TextView tvSphTitle, tvCylTitle, tvAxisTitle, tvRightTitle, tvLeftTitle, tvPdLensesTitle;

    //pd only
    private TextView tvPdTitle;

    private ImageView ivBanner, ivShareButton;
    private ProgressBar pbShareProgress;

    private Button bResultPageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_details);

        Intent intent = getIntent();

        // The Prescription arrives as a Serializable extra, so this cast needs the sender to have
        // put one under this exact key.
        mPrescription = (Prescription) intent.getSerializableExtra("PARAM_ACTIVITY_RESULTS_PRESCRIPTION");
        mResultsType = getResultsTypeFromPrescription(mPrescription);
        mTextParameters = getResultsTextParameters(mResultsType);

        // init must run before the steps below, because they use ivBanner and bResultPageButton,
        // which it finds.
        init();
        initShareResults();

        showBanner();
        showResultPageButton();

        showRateUsPopup();
    }

    /**
     * Binds the shared title, banner and button views, then fills only the branch for
     * mResultsType, making one results container visible and leaving the other branch's fields
     * unassigned.
     */
    private void init() {
        llPdOnlyResultsContainer = (LinearLayout) findViewById(R.id.llPd);
        llLensesPdResultsContainer = (LinearLayout) findViewById(R.id.llPdLenses);

        rlPdOnly_pdResultContainer = (RelativeLayout) findViewById(R.id.rlPdResultsTexts);

        tvResultsTitle = (TextView) findViewById(R.id.tvTitle);
        tvResultsTitle.setText(mTextParameters.pageTitle);

        ivBanner = (ImageView) findViewById(R.id.ivBanner);

        bResultPageButton = (Button) findViewById(R.id.resultPage_button);

        switch (mResultsType) {
            case PD:
                llPdOnlyResultsContainer.setVisibility(View.VISIBLE);

                vgPdOnlyResultsFrame = (ViewGroup) findViewById(R.id.llPdResultsFrame);

                tvSPdOnlySubTitle = (TextView) findViewById(R.id.tvSPdSubTitle);
                tvSPdOnlySubTitle.setText(mTextParameters.pageSubtitle);

                tvPdTitle = (TextView) findViewById(R.id.tvPdTitle);
                tvPdTitle.setText(mTextParameters.pdTitle);

                tvPdOnly_pdResultText = (TextView) findViewById(R.id.tvPd);
                // The text is the PD, a space and the unit, so a PD of 62 with the unit mm shows
                // as 62 mm.
                tvPdOnly_pdResultText.setText(mPrescription.getPd() + " " + mTextParameters.pdUnit);
                break;
            case LENSES_PD:
                llLensesPdResultsContainer.setVisibility(View.VISIBLE);

                vgLensesPdResultsFrame = (ViewGroup) findViewById(R.id.llPdLensesResultsFrame);

                tvLensesPdSubTitle = (TextView) findViewById(R.id.tvPdLensesSubTitle);
                tvLensesPdSubTitle.setText(mTextParameters.pageSubtitle);


                tvSphTitle = (TextView) findViewById(R.id.tvSphTitle);
                tvSphTitle.setText(mTextParameters.sphTitle);
                tvCylTitle = (TextView) findViewById(R.id.tvCylTitle);
                tvCylTitle.setText(mTextParameters.cylTitle);
                tvAxisTitle = (TextView) findViewById(R.id.tvAxisTitle);
                tvAxisTitle.setText(mTextParameters.axisTitle);
                tvRightTitle = (TextView) findViewById(R.id.tvRightTitle);
                tvRightTitle.setText(mTextParameters.rightTitle);
                tvLeftTitle = (TextView) findViewById(R.id.tvLeftTitle);
                tvLeftTitle.setText(mTextParameters.leftTitle);
                tvPdLensesTitle = (TextView) findViewById(R.id.tvPdLensesTitle);
                tvPdLensesTitle.setText(mTextParameters.pdTitle);

                tvRSph = (TextView) findViewById(R.id.tvRSph);
                tvRSph.setText(mPrescription.getRightSph());
                tvRCyl = (TextView) findViewById(R.id.tvRCyl);
                tvRCyl.setText(mPrescription.getRightCyl());
                tvRAxis = (TextView) findViewById(R.id.tvRAxis);
                tvRAxis.setText(mPrescription.getRightAxis());
                tvLSph = (TextView) findViewById(R.id.tvLSph);
                tvLSph.setText(mPrescription.getLeftSph());
                tvLCyl = (TextView) findViewById(R.id.tvLCyl);
                tvLCyl.setText(mPrescription.getLeftCyl());
                tvLAxis = (TextView) findViewById(R.id.tvLAxis);
                tvLAxis.setText(mPrescription.getLeftAxis());

                rlLensesPd_pdResultContainer = (RelativeLayout) findViewById(R.id.rlPdResult);

                // In the full table the PD row is shown only when a PD exists; otherwise
                // rlPdResult keeps its layout visibility and tvLensesPd_pdResultText stays null.
                if (mPrescription.getPd() != null) {
                    rlLensesPd_pdResultContainer.setVisibility(View.VISIBLE);
                    tvLensesPd_pdResultText = (TextView) findViewById(R.id.tvPdLenses);
                    tvLensesPd_pdResultText.setText(mPrescription.getPd() + " " + mTextParameters.pdUnit);
                }
                break;
        }
    }

    /**
     * Binds the share button and its progress bar, and routes taps to shareResults.
     */
    private void initShareResults() {
        ivShareButton = (ImageView) findViewById(R.id.results_shareButton);
        pbShareProgress = (ProgressBar) findViewById(R.id.results_shareProgress);

        ivShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareResults();
            }
        });
    }

    /**
     * Runs the device lens-support check, then hides the result-page button on every call.
     */
    private void showResultPageButton() {
        GlassesOnUtils.isLensesSupportedForDevice(getApplicationContext());
        Log.d(TAG, "showResultPageButton no need to show button");
        bResultPageButton.setVisibility(View.GONE);
    }

    /**
     * Gated by the show_banner remote flag. When it is false, the banner is hidden and no
     * page-view event is sent. When it is true, the event is sent at once, the click is wired, and
     * the image appears 3000 ms later.
     */
    private void showBanner() {
        if(!FirebaseRemoteConfigManager.getInstance().getBoolean("show_banner")) {
            Log.d(TAG, "showBanner don't show banner by RemoteConfig configuration");
            ivBanner.setVisibility(View.GONE);
            return;
        }

        BIEventsManager.getInstance().sendEvent(getApplicationContext(), "pv mobile affiliation offer", EventSource.HOST);

        final GlassesOnResultBanner glassesOnResultBanner = new GlassesOnResultBanner("https://www.eyewear-shop.example/?utm_source=partner&utm_medium=banner&utm_campaign=resultspagepromo-desktop",
                R.drawable.banner);

        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIEventsManager.getInstance().sendEvent(getApplicationContext(), "act mobile affiliation offer", EventSource.HOST);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // A tap opens the banner link in any browsable activity through ACTION_VIEW.
                intent.setData(Uri.parse(glassesOnResultBanner.getLink()));
                startActivity(intent);
            }
        });

        // The reveal runs 3000 ms after onCreate; onDestroy removes it so it cannot run against a
        // destroyed activity's views.
        mBannerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivBanner.setImageResource(glassesOnResultBanner.getResultBanner());
                ivBanner.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }

    /**
     * Opens the purchase page for the flow; it answers 36 to request 35 when the purchase
     * succeeded (see onActivityResult).
     */
    void openPurchaseActivity(GlassesOnSdkFlow flow, String purchaseSource) {
        // Package-private so FullPrescriptionClickListener can call it; the flow and source travel
        // as extras, and request code 35 is what onActivityResult matches.
        Intent intent = new Intent(this, PurchaseActivity.class);
        intent.putExtra("PARAM_ACTIVITY_PURCHASE_FLOW", flow);
        intent.putExtra("PARAM_ACTIVITY_PURCHASE_SOURCE", purchaseSource);
        startActivityForResult(intent, 35);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 35 returning result 36 ends this screen; any other pair, including a
        // cancel, leaves it open.
        if (requestCode == 35 && resultCode == 36) {
            Log.d(TAG, "onActivityResult finishing activity");
            GlassesOnSDK.get(getApplicationContext()).close(GlassesOnSdkCloseReason.CLOSED_BY_DEVELOPER);
            openSdkIfReadyToContinue(GlassesOnSdkFlow.LENSES_AND_PUPILS);
            // Set before finish so the later onDestroy skips its own close call.
            mAlreadyClosedSdk = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so the banner reveal cannot fire after
        // teardown.
        mBannerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Closes the SDK on any exit path that did not go through the purchase result.
        if(!mAlreadyClosedSdk) {
            GlassesOnSDK.get(getApplicationContext()).close(GlassesOnSdkCloseReason.CLOSED_BY_DEVELOPER);
        }
    }

    /**
     * Chooses PD only when all six lens values are exactly "-". For example, every value "-"
     * except a right CYL of "-0.50" gives LENSES_PD, and a null value also gives LENSES_PD because
     * "-".equals(null) is false.
     */
    private ResultsType getResultsTypeFromPrescription(Prescription prescription) {
        // in case we got prescription without lenses values
        if("-".equals(prescription.getLeftSph()) && "-".equals(prescription.getRightSph()) &&
           "-".equals(prescription.getLeftCyl()) && "-".equals(prescription.getRightCyl()) &&
           "-".equals(prescription.getLeftAxis()) && "-".equals(prescription.getRightAxis()))

            // show results with only PD
            return ResultsType.PD;
        else {
            // normal case with prescription with PD and lenses data
            return ResultsType.LENSES_PD;
        }
    }

    /**
     * Loads the label strings for the type. Both variants share the PD title and unit strings,
     * while the PD variant uses the short constructor and leaves the lens table labels null.
     */
    private ResultsTextsParameters getResultsTextParameters(ResultsType resultsType) {
        if(resultsType == ResultsType.PD) {
            return new ResultsTextsParameters(
                    getString(R.string.hostResults_pdResults_title),
                    getString(R.string.hostResults_pdResults_subtitle),
                    getString(R.string.hostResults_pdResults_pd),
                    getString(R.string.hostResults_pdResults_unit)
            );
        } else {
            // The argument order must match the nine-argument constructor, which takes sph, cyl,
            // axis, right and left before the PD title and unit.
            return new ResultsTextsParameters(
                    getString(R.string.hostResults_lensesPdResults_title),
                    getString(R.string.hostResults_lensesPdResults_subtitle),
                    getString(R.string.hostResults_lensesPdResults_sph),
                    getString(R.string.hostResults_lensesPdResults_cyl),
                    getString(R.string.hostResults_lensesPdResults_axis),
                    getString(R.string.hostResults_lensesPdResults_right),
                    getString(R.string.hostResults_lensesPdResults_left),
                    getString(R.string.hostResults_pdResults_pd),
                    getString(R.string.hostResults_pdResults_unit)
            );
        }
    }

    /**
     * Swaps the share button for a progress bar while the helper renders the visible results frame
     * to a file; both callbacks swap them back.
     */
    private void shareResults() {
        BIEventsManager.getInstance().sendEvent(getApplicationContext(), "Share button click", EventSource.HOST);

        ivShareButton.setVisibility(View.INVISIBLE);
        pbShareProgress.setVisibility(View.VISIBLE);
        ShareResultsHelper.getResultsPicture(
                getApplicationContext(),
                (mResultsType == ResultsType.LENSES_PD) ? vgLensesPdResultsFrame : vgPdOnlyResultsFrame,
                new ShareResultsHelper.PrepareForShareResultsListener() {
                    @Override
                    public void onResultsImageReadyToShare(File resultsFile) {
                        Log.d(TAG, "shareResults result image ready, sharing..");

                        shareImage(resultsFile);

                        ivShareButton.setVisibility(View.VISIBLE);
                        pbShareProgress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onPrepareResultsImageFailed(Throwable error) {
                        Log.e(TAG, "shareResults error preparing results image", error);
                        // On failure the user gets a short toast and the button is restored so
                        // sharing can be retried.
                        Toast.makeText(getApplicationContext(), R.string.hostResults_shareResult_prepareError, Toast.LENGTH_SHORT).show();
                        ivShareButton.setVisibility(View.VISIBLE);
                        pbShareProgress.setVisibility(View.INVISIBLE);
                    }
                }
        );
    }

    private void shareImage(File file) {
        // The file is exposed through a FileProvider content URI whose authority comes from a
        // string resource, which must match the provider declared for the app.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getString(R.string.GLASSESON_CONFIG_FILE_PROVIDER), file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Read permission is granted to the receiving app so it can open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type comes from the content resolver, so it follows the provider's mapping for
        // the file's extension.
        intent.setDataAndType(uri, this.getContentResolver().getType(uri));
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        this.startActivity(Intent.createChooser(intent, getString(R.string.hostResults_shareResult_chooserTitle)));
    }

    /*

    Results Additional CLasses

     */

    private enum ResultsType { LENSES_PD, PD }

    // object to hold all results screen texts by their type
    private static class ResultsTextsParameters {
        /**
         * Set by both constructors, as are pdTitle and pdUnit.
         */
        String pageTitle;
        String pageSubtitle;

        String pdTitle;

        String pdUnit;

        // only for lenses & PD results type
        String sphTitle;
        /**
         * Like sphTitle, set only by the nine-argument constructor and null for PD results.
         */
        String cylTitle;
        String axisTitle;

        String rightTitle;
        String leftTitle;

        public ResultsTextsParameters(String pageTitle, String pageSubtitle, String sphTitle, String cylTitle, String axisTitle, String rightTitle, String leftTitle, String pdTitle, String pdUnit) {
            this.pageTitle = pageTitle;
            this.pageSubtitle = pageSubtitle;
            this.sphTitle = sphTitle;
            this.cylTitle = cylTitle;
            this.axisTitle = axisTitle;
            this.rightTitle = rightTitle;
            this.leftTitle = leftTitle;
            this.pdTitle = pdTitle;
            this.pdUnit = pdUnit;
        }

        /**
         * PD-only form; the five lens table labels stay null.
         */
        public ResultsTextsParameters(String pageTitle, String pageSubtitle, String pdTitle, String pdUnit) {
            this.pageTitle = pageTitle;
            this.pageSubtitle = pageSubtitle;
            this.pdTitle = pdTitle;
            this.pdUnit = pdUnit;
        }
    }
}
