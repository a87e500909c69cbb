/*
 * Shows a progress screen while assets up to a given priority download, then runs the saved
 * proceed-to-next-page actions and closes itself. onCreate reads the priority from the intent and
 * brands the views. onStart calls startDownload on every start. startDownload either finishes at
 * once when nothing is needed or registers a listener whose callbacks move the progress bar and
 * route to the success or error handler. Both handlers clear the in-flight flag; only success
 * finishes the activity, while error leaves it open behind a no-connection alert.
 */
package com.talrabex.corelib.ui.dialogs;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler;
import com.talrabex.corelib.R;
import com.talrabex.corelib.assets.AssetsDownloadManager;
import com.talrabex.corelib.assets.DownloadAssetsListener;
import com.talrabex.corelib.assets.TextAssetsManager;
import com.talrabex.corelib.sdk.PageActionsHolder;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;
import com.talrabex.corelib.ui.activities.BaseActivity;
import com.talrabex.corelib.ui.managers.NativeAlertsManager;
import com.talrabex.corelib.ui.views.label_progress_bar.LabeledProgressBar;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadAssetsDialogActivity extends BaseActivity {

    private static final String TAG = DownloadAssetsDialogActivity.class.getSimpleName();

    private LabeledProgressBar pbLoading;
    private TextView tvBottomText;

    /**
     * In-flight guard; set after a download is started and cleared by both the success and error
     * handlers.
     */
    private AtomicBoolean mCurrentlyDownloading = new AtomicBoolean(false);
    private int mPriority;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.melriro_sdk_download_assets_dialog);
        if (getIntent() != null) {
            // Priority defaults to 0 when the extra is absent.
            mPriority = getIntent().getIntExtra("DOWNLOAD_PRIORITY", 0);
        }
        initUi();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Running the download from onStart means that returning to the activity after an error
        // retries it, because onDownloadError cleared the flag.
        startDownload(mPriority);
    }

    private void initUi() {

        tvBottomText = findViewById(R.id.tv_bottom_text);
        pbLoading = findViewById(R.id.pb_loading);

        int brandColor = ColorCustomizationHandler.INSTANCE.getBrandColor(this);
        // A brand color of 0 is treated as "no customization", so the layout's default colors stay
        // in place.
        if(brandColor != 0) {
            pbLoading.setProgressStartColor(brandColor);
            pbLoading.setProgressCompleteColor(brandColor);
            pbLoading.setTextColor(brandColor);
        }

        tvBottomText.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("downloadPage_loading_title"));

        ColorCustomizationHandler.INSTANCE.findAndReplaceImageVectorColor(this, R.drawable.melriro_sdk_loading_ic, (ImageView) findViewById(R.id.tv_center_img));
    }

    private void startDownload(final int assetsPriority) {
        Logger.d(TAG, "called startDownload with priority " + assetsPriority);

        // Prevents a second listener from being registered when onStart runs again while a
        // download is still going.
        if (mCurrentlyDownloading.get()) {
            Logger.w(TAG, "called startDownload but already downloading, skipping");
            return;
        }

        boolean checkIfNeedToDownloadAssets = AssetsDownloadManager.getInstance(this).
                checkIfNeedToDownloadAssetsByPriority(assetsPriority);

        // Nothing to fetch for this priority, so the success path runs directly and the activity
        // proceeds and finishes without touching the listener.
        if (!checkIfNeedToDownloadAssets) {
            onDownloadFinishedSuccessfully();
            return;
        }

        AssetsDownloadManager.getInstance(this).startDownload(assetsPriority, new DownloadAssetsListener() {

            // Per-listener flag, so success runs at most once even if several qualifying priority
            // callbacks arrive.
            private boolean alreadyFinished = false;

            @Override
            public void onProgressUpdate(int progress, int totalFilesDownloaded, int totalFilesToDownload) {
                // A zero total would divide by zero, so the divisor becomes 1. For example,
                // progress 1 of 3 gives 100*1/3 = 33 after integer truncation, and 3 of 4 gives
                // 75.
                int divisor = totalFilesToDownload==0?1:totalFilesToDownload;
                pbLoading.setValue(100*progress/divisor);
            }

            @Override
            public void onAssetPriorityDownloadFinished(int doneWithPriority) {
                Logger.d(TAG, "called onAssetPriorityDownloadFinished with priority " + doneWithPriority);
                // Completion of any priority at or above the requested one counts. With a
                // requested priority of 2, a callback for 1 is ignored; a callback for 2 finishes,
                // and a later callback for 3 is then skipped by alreadyFinished.
                if (doneWithPriority >= assetsPriority){
                    if (alreadyFinished) {
                        Logger.d(TAG, "onAssetPriorityDownloadFinished but activity already finished, skipping");
                        return;
                    }
                    alreadyFinished = true;
                    onDownloadFinishedSuccessfully();
            }
            }

            @Override
            public void onAllAssetsDownloadFinished() {
                pbLoading.setValue(100);
            }

            @Override
            public void onFailure(final Throwable error) {
                onDownloadError(error);
            }
        });
        // Marks the download as in flight only after the manager accepted the listener.
        mCurrentlyDownloading.set(true);

    }

    private void onDownloadFinishedSuccessfully() {
        pbLoading.setValue(100);
        Logger.d(TAG, "onAssetPriorityDownloadFinished finishing activity");

        // Clearing the flag lets a later startDownload run again.
        mCurrentlyDownloading.set(false);

        // run the saved actions that proceed to the next page
        PageActionsHolder.get().executeSavedActions(this, "download_dialog_activity_proceed_to_next_page_key");

        // finish is called after the saved actions so they run with this activity still available
        // as their context.
        finish();
    }

    private void onDownloadError(Throwable error) {
        Logger.e(TAG, "DownloadAssetsDialogManager onDownloadError", new GeneralSdkException("DownloadAssetsDialogManager onDownloadError", error));

        mCurrentlyDownloading.set(false);

        MixpanelSDK.INSTANCE.trackEvent("pv mobile step download started no internet", "", MixpanelEventType.PV, MixpanelCategory.SERENITY);

        // The activity is not finished here, so the user stays on the loading screen, and the next
        // onStart retries the download.
        NativeAlertsManager.get().showNoConnectionAlert(this);
    }
}
