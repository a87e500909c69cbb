/*
 * Shows a setup screen that reveals the steps of an SDK flow one section at a time, then fetches
 * priority-1 assets before the user can continue. onCreate picks the flow from the intent. init
 * binds the views, fills their text from TextAssetsManager and shows the section containers that
 * flow uses, and runAnimation starts the first section. Two shared Animation objects drive a
 * chain: a section's titles slide down, the slide listener fades in its image, and the fade
 * listener starts the next section or, after the last one, starts the download. Every download
 * outcome ends in showContinueButton, and the button click finishes this screen and launches the
 * SDK flow.
 */
package com.melriro.core.ui.activities;

import com.talrabex.corelib.ui.activities.BaseActivity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melriro.core.R;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.assets.AssetsDownloadManager;
import com.talrabex.corelib.assets.DownloadAssetsListener;
import com.talrabex.corelib.assets.TextAssetsManager;
import com.talrabex.corelib.sdk.GlassesOnSDKLauncher;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;
import com.talrabex.commons.utils.ViewUtils;

public class DownloadActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = DownloadActivity.class.getSimpleName();

    /**
     * Tags which section a listener belongs to; each listener's onAnimationEnd switches on it to
     * decide what to reveal or start next.
     */
    private enum AnimationIndex {
        PAIRING, SCALING, SCANNING, SCANNING_LIGHT
    }

    /**
     * Shared by every section: before each step the code swaps the listeners on these two
     * instances, so whichever listener was set last decides what happens when the running
     * animation ends.
     */
    private Animation slideDownAnimation, fadeInAnimation;
    private TextView tvTitle, tvPairingTitle, tvPairingSubTitle, tvScalingTitle, tvScalingSubTitle,
            tvScanningTitle, tvScanningSubTitle, tvScanningLightTitle, tvScanningLightSubTitle, tvUseInstruction,
            tvLoading;
    private ImageView ivPairing, ivScaling, ivScanning, ivScanningLight;
    private LinearLayout llPairing, llScaling, llScanning, llScanningLight, llButton, llLoading;
    private Button btnContinue;
    private ProgressBar pbLoading;
    /**
     * Set once the continue button has been shown and never cleared in this class, so later
     * download callbacks that reach showContinueButton do nothing.
     */
    private boolean finishedDownloadUi = false;
    /**
     * Chosen in onCreate and never null afterwards; init, runAnimation and FadeInAnimationListener
     * all switch on it to pick which sections appear and in what order.
     */
    private GlassesOnSdkFlow glassesOnSdkFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every onCreate, so a recreated activity reports the setup start again.
        MixpanelWrapper.getInstance(this).trackEvent("pv mobile setup start", "", MixpanelEventType.PV, MixpanelCategory.SERENITY);

        setContentView(R.layout.activity_download);

        // Reads the flow stored under the DOWNLOAD_FLOW key; a missing extra yields null, which
        // falls back below.
        glassesOnSdkFlow = (GlassesOnSdkFlow) getIntent().getSerializableExtra("DOWNLOAD_FLOW");

        if (null == glassesOnSdkFlow) {
            // Default flow when none was passed
            glassesOnSdkFlow = GlassesOnSdkFlow.LENSES_AND_PUPILS;
        }

        // init must run before runAnimation, which uses the animations and views that init
        // assigns.
        init();
        runAnimation();
    }

    private void init() {
        slideDownAnimation = AnimationUtils.loadAnimation(DownloadActivity.this, R.anim.slide_down);
        fadeInAnimation = AnimationUtils.loadAnimation(DownloadActivity.this, R.anim.fade_in);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Every label's text is looked up in TextAssetsManager by key instead of being taken from
        // layout resources.
        tvTitle.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_title"));
        llPairing = (LinearLayout) findViewById(R.id.llPairing);
        tvPairingTitle = (TextView) findViewById(R.id.tvPairingTitle);
        tvPairingTitle.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_computer_title"));
        tvPairingSubTitle = (TextView) findViewById(R.id.tvPairingSubTitle);
        tvPairingSubTitle.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_computer_reason"));
        ivPairing = (ImageView) findViewById(R.id.ivPairing);
        llScaling = (LinearLayout) findViewById(R.id.llScaling);
        tvScalingTitle = (TextView) findViewById(R.id.tvScalingTitle);
        tvScalingTitle.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_card_title"));
        tvScalingSubTitle = (TextView) findViewById(R.id.tvScalingSubTitle);
        tvScalingSubTitle.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_card_reason"));
        ivScaling = (ImageView) findViewById(R.id.ivScaling);
        llScanning = (LinearLayout) findViewById(R.id.llScanning);
        tvScanningTitle = (TextView) findViewById(R.id.tvScanningTitle);
        tvScanningTitle.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_glasses_title"));
        tvScanningSubTitle = (TextView) findViewById(R.id.tvScanningSubTitle);
        tvScanningSubTitle.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_glasses_reason"));
        ivScanning = (ImageView) findViewById(R.id.ivScanning);
        llScanningLight = (LinearLayout) findViewById(R.id.llScanningLight);
        tvScanningLightTitle = (TextView) findViewById(R.id.tvScanningLightTitle);
        tvScanningLightTitle.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_light_title"));
        tvScanningLightSubTitle = (TextView) findViewById(R.id.tvScanningLightSubTitle);
        tvScanningLightSubTitle.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_light_reason"));
        ivScanningLight = (ImageView) findViewById(R.id.ivScanningLight);
        tvUseInstruction = (TextView) findViewById(R.id.tvUseInstruction);
        tvUseInstruction.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_voiceInstructions"));
        llButton = (LinearLayout) findViewById(R.id.llButton);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        // The activity itself handles clicks; onClick filters by view id.
        btnContinue.setOnClickListener(this);
        btnContinue.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_button"));
        llLoading = (LinearLayout) findViewById(R.id.llLoading);
        tvLoading = (TextView) findViewById(R.id.tvLoading);
        tvLoading.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_loading_title"));
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

        // Only the section containers are shown here; their titles and images are made visible
        // later by the animation chain. For example, LENSES_MULTI_FOCAL shows pairing and scanning
        // but not scaling, matching the path FadeInAnimationListener takes from PAIRING straight
        // to SCANNING.
        switch (glassesOnSdkFlow) {
            case LENSES_AND_PUPILS:
            case DEVICE_CALIBRATION:
            case LENSES:
                llPairing.setVisibility(View.VISIBLE);
                llScaling.setVisibility(View.VISIBLE);
                llScanning.setVisibility(View.VISIBLE);
                break;
            case LENSES_MULTI_FOCAL:
                llPairing.setVisibility(View.VISIBLE);
                llScanning.setVisibility(View.VISIBLE);
                break;
            case FACE_DISTANCE_CALIBRATION:
            case PUPILS_DISTANCE:
                llScaling.setVisibility(View.VISIBLE);
                llScanningLight.setVisibility(View.VISIBLE);
                // In the two distance flows only two sections show, so the light section gets full
                // width, wrapped height and 70 dp of margin above and below, replacing the params
                // the layout gave it.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, ViewUtils.Companion.dpToPx(70), 0, ViewUtils.Companion.dpToPx(70));
                llScanningLight.setLayoutParams(layoutParams);
                break;
        }
    }

    /**
     * Starts the first section of the chain: pairing for the lens flows, scaling for the two
     * distance flows. Listeners are set before startAnimation so that the end of these runs routes
     * to the right section.
     */
    private void runAnimation() {
        switch (glassesOnSdkFlow) {
            case LENSES_AND_PUPILS:
            case DEVICE_CALIBRATION:
            case LENSES:
            case LENSES_MULTI_FOCAL:
                slideDownAnimation.setAnimationListener(new SlideDownAnimationListener(AnimationIndex.PAIRING));
                fadeInAnimation.setAnimationListener(new FadeInAnimationListener(AnimationIndex.PAIRING));
                tvPairingTitle.setVisibility(View.VISIBLE);
                tvPairingSubTitle.setVisibility(View.VISIBLE);
                tvPairingTitle.startAnimation(slideDownAnimation);
                tvPairingSubTitle.startAnimation(slideDownAnimation);
                break;
            case PUPILS_DISTANCE:
            case FACE_DISTANCE_CALIBRATION:
                slideDownAnimation.setAnimationListener(new SlideDownAnimationListener(AnimationIndex.SCALING));
                fadeInAnimation.setAnimationListener(new FadeInAnimationListener(AnimationIndex.SCALING));
                tvScalingTitle.setVisibility(View.VISIBLE);
                tvScalingSubTitle.setVisibility(View.VISIBLE);
                tvScalingTitle.startAnimation(slideDownAnimation);
                tvScalingSubTitle.startAnimation(slideDownAnimation);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnContinue) {
            MixpanelWrapper.getInstance(this).trackEvent("act mobile setup next", "", MixpanelEventType.ACT, MixpanelCategory.SERENITY);

            // finish() only schedules the close, so the launch below still runs with this activity
            // as its context, and the setup screen does not stay behind the SDK flow.
            finish();

            GlassesOnSDKLauncher.INSTANCE.startSdkFlow(this);
        }
    }

    /**
     * When a section's title slide-down ends, reveals that section's image and fades it in; the
     * fade listener set alongside it carries the chain further.
     */
    private class SlideDownAnimationListener implements Animation.AnimationListener {

        private AnimationIndex mAnimationIndex;

        public SlideDownAnimationListener(AnimationIndex animationIndex) {
            mAnimationIndex = animationIndex;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            switch (mAnimationIndex) {
                case PAIRING:
                    ivPairing.setVisibility(View.VISIBLE);
                    ivPairing.startAnimation(fadeInAnimation);
                    break;
                case SCALING:
                    ivScaling.setVisibility(View.VISIBLE);
                    ivScaling.startAnimation(fadeInAnimation);
                    break;
                case SCANNING:
                    ivScanning.setVisibility(View.VISIBLE);
                    ivScanning.startAnimation(fadeInAnimation);
                    break;
                case SCANNING_LIGHT:
                    ivScanningLight.setVisibility(View.VISIBLE);
                    ivScanningLight.startAnimation(fadeInAnimation);
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Advances the chain when a section's image fade-in ends. The lens flows go PAIRING, SCALING,
     * SCANNING; LENSES_MULTI_FOCAL goes PAIRING, SCANNING; the distance flows go SCALING,
     * SCANNING_LIGHT. The final section starts the download.
     */
    private class FadeInAnimationListener implements Animation.AnimationListener {

        private AnimationIndex mAnimationIndex;

        public FadeInAnimationListener(AnimationIndex animationIndex) {
            mAnimationIndex = animationIndex;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            switch (mAnimationIndex) {
                case PAIRING:
                    switch (glassesOnSdkFlow) {
                        case LENSES_AND_PUPILS:
                        case DEVICE_CALIBRATION:
                        case LENSES:
                            // Both listeners are replaced before the next titles start, so the
                            // shared animations now report for the scaling section.
                            slideDownAnimation.setAnimationListener(new SlideDownAnimationListener(AnimationIndex.SCALING));
                            fadeInAnimation.setAnimationListener(new FadeInAnimationListener(AnimationIndex.SCALING));
                            tvScalingTitle.setVisibility(View.VISIBLE);
                            tvScalingTitle.startAnimation(slideDownAnimation);
                            tvScalingSubTitle.setVisibility(View.VISIBLE);
                            tvScalingSubTitle.startAnimation(slideDownAnimation);
                            break;
                        case LENSES_MULTI_FOCAL:
                            slideDownAnimation.setAnimationListener(new SlideDownAnimationListener(AnimationIndex.SCANNING));
                            fadeInAnimation.setAnimationListener(new FadeInAnimationListener(AnimationIndex.SCANNING));
                            tvScanningTitle.setVisibility(View.VISIBLE);
                            tvScanningTitle.startAnimation(slideDownAnimation);
                            tvScanningSubTitle.setVisibility(View.VISIBLE);
                            tvScanningSubTitle.startAnimation(slideDownAnimation);
                            break;
                    }
                    break;
                case SCALING:
                    switch (glassesOnSdkFlow) {
                        case LENSES_AND_PUPILS:
                        case DEVICE_CALIBRATION:
                        case LENSES:
                            slideDownAnimation.setAnimationListener(new SlideDownAnimationListener(AnimationIndex.SCANNING));
                            fadeInAnimation.setAnimationListener(new FadeInAnimationListener(AnimationIndex.SCANNING));
                            tvScanningTitle.setVisibility(View.VISIBLE);
                            tvScanningTitle.startAnimation(slideDownAnimation);
                            tvScanningSubTitle.setVisibility(View.VISIBLE);
                            tvScanningSubTitle.startAnimation(slideDownAnimation);
                            break;
                        case FACE_DISTANCE_CALIBRATION:
                        case PUPILS_DISTANCE:
                            slideDownAnimation.setAnimationListener(new SlideDownAnimationListener(AnimationIndex.SCANNING_LIGHT));
                            fadeInAnimation.setAnimationListener(new FadeInAnimationListener(AnimationIndex.SCANNING_LIGHT));
                            tvScanningLightTitle.setVisibility(View.VISIBLE);
                            tvScanningLightTitle.startAnimation(slideDownAnimation);
                            tvScanningLightSubTitle.setVisibility(View.VISIBLE);
                            tvScanningLightSubTitle.startAnimation(slideDownAnimation);
                            break;
                    }
                    break;
                case SCANNING:
                case SCANNING_LIGHT:
                    // Listeners are cleared because showContinueButton reuses slideDownAnimation
                    // for the button; a leftover slide listener would fade in a section image
                    // again when that run ends.
                    slideDownAnimation.setAnimationListener(null);
                    fadeInAnimation.setAnimationListener(null);
                    // The loading row must be visible before startDownload, since progress updates
                    // are applied only while it shows.
                    llLoading.setVisibility(View.VISIBLE);
                    startDownload();
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Downloads priority-1 assets and shows the continue button in every outcome: nothing to
     * download, the priority finishing, all assets finishing, or a failure.
     */
    private void startDownload() {
        // When the manager reports nothing at priority 1 to fetch, skip the progress bar and go
        // straight to the button.
        if (!AssetsDownloadManager.getInstance(getApplicationContext()).checkIfNeedToDownloadAssetsByPriority(1)) {
            Logger.d(TAG, "startDownload no need for download, skipping");
            showContinueButton();
            return;
        }

        // Stops the shared manager's current downloading before the priority-1 request starts with
        // this screen's listener.
        AssetsDownloadManager.getInstance(getApplicationContext()).stopDownloadAssets();

        // Progress is reported as a percentage, so the bar runs from 0 to 100.
        pbLoading.setProgress(0);
        pbLoading.setMax(100);

        Logger.d(TAG, "startDownload starting");

        AssetsDownloadManager.getInstance(getApplicationContext()).startDownload(1, new DownloadAssetsListener() {

            @Override
            public void onProgressUpdate(int downloadedAssets, int totalAssets, int priority) {
                Logger.v(DownloadActivity.TAG, "onProgressUpdate downloaded [" + downloadedAssets + " of " + totalAssets + "] for priority");

                // Updates are ignored once showContinueButton has hidden the loading row.
                if (llLoading.getVisibility() == View.VISIBLE) {
                    // Integer percentage rounded down: 3 of 8 assets gives 300 / 8 = 37. Values
                    // above 100 are capped.
                    int percentage = ((downloadedAssets * 100) / totalAssets);

                    if (percentage > 100) {
                        percentage = 100;
                    }

                    pbLoading.setProgress(percentage);
                }
            }

            @Override
            public void onAssetPriorityDownloadFinished(int priority) {
                Logger.d(TAG, "onAssetPriorityDownloadFinished");

                // Only priority 1 is requested here; a finish report for priority 1 or higher
                // shows the button, and lower values are ignored.
                if (priority >= 1) {
                    showContinueButton();
                }
            }

            @Override
            public void onAllAssetsDownloadFinished() {
                Logger.d(TAG, "onAllAssetsDownloadFinished");
                // If a priority finish already showed the button, this call returns early through
                // the guard in showContinueButton.
                showContinueButton();
            }

            // Failure is logged and the continue button is shown so the user can move on.
            @Override
            public void onFailure(Throwable e) {
                Logger.e(DownloadActivity.TAG, "startDownload onFailure", new GeneralSdkException("startDownload onFailure", e));
                showContinueButton();
            }
        });
    }

    /**
     * Reveals the continue button at most once per activity and hides the loading row; several
     * download callbacks may call it.
     */
    private void showContinueButton() {
        // Nothing in this class detaches the download listener, so callbacks can arrive after the
        // activity is destroyed; this check keeps them away from its views.
        if (finishedDownloadUi || isDestroyed()) {
            Logger.w(TAG, "showContinueButton called but already finished download UI, skipping");
            return;
        }

        finishedDownloadUi = true;

        Logger.d(TAG, "showContinueButton");

        // Because of the guard above, the setup-end event is tracked only once per activity
        // instance.
        MixpanelWrapper.getInstance(this).trackEvent("pv mobile setup end", "", MixpanelEventType.PV, MixpanelCategory.SERENITY);

        llButton.setVisibility(View.VISIBLE);
        // Reuses the shared slide animation; its listener was cleared when the last fade ended, so
        // nothing follows this run.
        llButton.startAnimation(slideDownAnimation);
        llLoading.setVisibility(View.GONE);
    }
}
