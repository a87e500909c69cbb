/*
 * Activity shown as a download dialog: it reads an asset priority from its launching intent, tints
 * a Lottie animation with the primary config color, and on each start asks AssetsDownloadManager
 * to fetch assets of that priority. When nothing needs downloading, or the manager reports a
 * finished priority at or above the requested one, it runs the actions saved in PageActionsHolder
 * under the proceed key and finishes itself. On failure it logs, tracks an analytics event and
 * shows a no-connection alert. mCurrentlyDownloading keeps a repeated onStart from starting a
 * second download while one is running.
 */
package com.melriro.core.ui.dialogs;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.melriro.core.R;
import com.melriro.core.assets.AssetsDownloadManager;
import com.melriro.core.assets.DownloadAssetsListener;
import com.melriro.core.assets.TextAssetsManager;
import com.melriro.core.sdk.PageActionsHolder;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyGeneralException;
import com.melriro.core.ui.NativeAlertsManager;
import com.melriro.core.ui.activities.BaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadAssetsDialogActivity extends BaseActivity {

    private static final String TAG = DownloadAssetsDialogActivity.class.getSimpleName();


    private ViewGroup dialogRootView;
    private TextView tvTitle;
    private LottieAnimationView lavAnimation;

    /**
     * Priority read from the DOWNLOAD_PRIORITY intent extra; it stays 0 when the extra is absent
     * or the intent is null.
     */
    private int mPriority;

    /**
     * Set true once the manager has been given a listener, and cleared on success or error;
     * startDownload checks it so a repeated onStart does not start a second download.
     */
    private AtomicBoolean mCurrentlyDownloading = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_assets_dialog);
        if (getIntent() != null) {
            mPriority = getIntent().getIntExtra("DOWNLOAD_PRIORITY", 0);
        }

        initUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting here rather than in onCreate means the download is attempted again each time
        // the activity becomes visible while no download is in progress, for instance after an
        // earlier error cleared the flag.
        startDownload(mPriority);
    }

    private void initUi() {
        dialogRootView = findViewById(R.id.downloadAssetsDialog_root);
        tvTitle = dialogRootView.findViewById(R.id.tvTitle);
        lavAnimation = dialogRootView.findViewById(R.id.lavDownloading);

        // The title text comes from the text assets under the downloadDialog_title key.
        tvTitle.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadDialog_title"));
        startDownloadAnimation(getApplicationContext(), lavAnimation);
    }

    // Change color of downloading animation based on app config colors
    private void startDownloadAnimation(Context context, LottieAnimationView lavAnimation) {
        final Context mContext = context;
        // The callback builds a SRC_ATOP filter in the primary color for each frame, so every
        // matched layer is drawn in that color while keeping its own shape and alpha.
        final SimpleLottieValueCallback<ColorFilter> callback = new SimpleLottieValueCallback<ColorFilter>() {
            @Override
            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                return new PorterDuffColorFilter(mContext.getResources().getColor(R.color.GLASSESON_CONFIG_COLOR_PRIMARY), PorterDuff.Mode.SRC_ATOP);
            }
        };
        changeFilterColorForAnimation(lavAnimation, callback);
    }

    /**
     * The same callback is registered under fixed layer names; a KeyPath ending in "**" also
     * matches all content nested under that layer, while a plain name matches only that layer. A
     * name that does not exactly match a layer in the animation has no effect.
     */
    private void changeFilterColorForAnimation(LottieAnimationView lavAnimation, SimpleLottieValueCallback<ColorFilter> callback) {
        lavAnimation.addValueCallback(
                new KeyPath("bg"),
                LottieProperty.COLOR_FILTER,
                callback
        );
        lavAnimation.addValueCallback(
                new KeyPath("Laser_R"),
                LottieProperty.COLOR_FILTER,
                callback
        );
        lavAnimation.addValueCallback(
                new KeyPath("Laser_L"),
                LottieProperty.COLOR_FILTER,
                callback
        );
        lavAnimation.addValueCallback(
                new KeyPath("GlassFill_R"),
                LottieProperty.COLOR_FILTER,
                callback
        );
        lavAnimation.addValueCallback(
                new KeyPath("GlassFill_L"),
                LottieProperty.COLOR_FILTER,
                callback
        );
        lavAnimation.addValueCallback(
                new KeyPath("Shadow", "**"),
                LottieProperty.COLOR_FILTER,
                callback
        );

        lavAnimation.addValueCallback(
                new KeyPath("Shadow 3", "**"),
                LottieProperty.COLOR_FILTER,
                callback
        );

        lavAnimation.addValueCallback(
                new KeyPath("Zoom_RB Outlines 2", "**"),
                LottieProperty.COLOR_FILTER,
                callback
        );

        lavAnimation.addValueCallback(
                new KeyPath("Zoom_RT Outlines 2", "**"),
                LottieProperty.COLOR_FILTER,
                callback
        );

        lavAnimation.addValueCallback(
                new KeyPath("Zoom_LT Outlines 2", "**"),
                LottieProperty.COLOR_FILTER,
                callback
        );

        lavAnimation.addValueCallback(
                new KeyPath("Zoom_LB Outlines 2", "**"),
                LottieProperty.COLOR_FILTER,
                callback
        );

        lavAnimation.addValueCallback(
                new KeyPath("Zoom_RB Outlines", "**"),
                LottieProperty.COLOR_FILTER,
                callback
        );

        lavAnimation.addValueCallback(
                new KeyPath("Zoom_RT Outlines", "**"),
                LottieProperty.COLOR_FILTER,
                callback
        );

        lavAnimation.addValueCallback(
                new KeyPath("Zoom_LT Outlines", "**"),
                LottieProperty.COLOR_FILTER,
                callback
        );

        lavAnimation.addValueCallback(
                new KeyPath("Zoom_LB Outlines", "**"),
                LottieProperty.COLOR_FILTER,
                callback
        );
    }

    private void startDownload(final int assetsPriority) {
        // Returns early while an earlier request is still running.
        if (mCurrentlyDownloading.get()) {
            Logger.w(TAG, "called startDownload but already downloading, skipping");
            return;
        }

        // When the assets for this priority are already present, the activity proceeds at once
        // without setting the download flag.
        if (!AssetsDownloadManager.getInstance(this).checkIfNeedToDownloadAssetsByPriority(assetsPriority)) {
            onDownloadFinishedSuccessfully();
            return;
        }

        AssetsDownloadManager.getInstance(this).startDownload(assetsPriority, new DownloadAssetsListener() {
            // Per-listener guard against the manager reporting more than one qualifying priority,
            // for example 2 and then 3 for a request of 2, which would otherwise run the saved
            // actions and finish twice.
            private boolean alreadyFinished = false;

            @Override
            public void onProgressUpdate(int downloadType, int processedImagesCount, int totalImagesCount) { }

            @Override
            public void onAssetPriorityDownloadFinished(int priority) {
                // A higher finished priority also satisfies the request: with assetsPriority 2,
                // reports for 2 or 3 proceed, while a report for 1 is ignored.
                if (priority >= assetsPriority) {
                    if (alreadyFinished) {
                        Logger.d(TAG, "onAssetPriorityDownloadFinished but activity already finished, skipping");
                        return;
                    }
                    alreadyFinished = true;
                    onDownloadFinishedSuccessfully();
                }
            }

            @Override
            public void onAllAssetsDownloadFinished() { }

            @Override
            public void onFailure(Throwable t) {
                onDownloadError(t);
            }
        });

        mCurrentlyDownloading.set(true);
    }

    private void onDownloadFinishedSuccessfully() {
        Logger.d(TAG, "onAssetPriorityDownloadFinished finishing activity");
        mCurrentlyDownloading.set(false);
        // Runs the actions saved earlier under this key, passing this activity, before finish()
        // closes it.
        PageActionsHolder.get().executeSavedActions(DownloadAssetsDialogActivity.this, "download_dialog_activity_proceed_to_next_page_key");
        finish();
    }

    private void onDownloadError(Throwable t) {
        // Wrapping the throwable keeps the original failure as the cause in the logged exception.
        Logger.e(TAG, "DownloadAssetsDialogManager onDownloadError", new LogglyGeneralException("DownloadAssetsDialogManager onDownloadError", t));
        // Clearing the flag lets a later onStart try the download again; this activity is not
        // finished on error.
        mCurrentlyDownloading.set(false);

        MixpanelWrapper.getInstance(this).trackEvent("pv mobile step download started no internet"
                , "", MixpanelEventType.PV, MixpanelCategory.SERENITY);
        NativeAlertsManager.get().showNoConnectionAlert(this);
    }

    @Override
    protected boolean hasPopUpMenu() {
        return false;
    }
}
