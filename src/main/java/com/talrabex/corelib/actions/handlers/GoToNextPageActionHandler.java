/*
 * Moves the flow from the current activity to the page carried by a GoToNextPageAction. handle
 * records the action, winds down the page being left, then either shows a checkmark animation
 * whose callback continues or goes straight on. Before the page opens, handleDownloadAssets may
 * hold the continuation behind a download dialog. proceedToNextPage updates analytics and the web
 * stage, delegates the page to its IPageHandler and finishes the old activity unless a condition
 * keeps it.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.managers.StageWatcherService;
import com.talrabex.corelib.actions.models.GoToNextPageAction;
import com.talrabex.corelib.assets.AssetsDownloadManager;
import com.talrabex.corelib.assets.PagePriorityChecker;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.PageProvider;
import com.talrabex.corelib.pages.models.QRScanPage;
import com.talrabex.corelib.pages.models.VerificationPage;
import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.perflavor.PerFlavorManager;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.PageActionsHolder;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.sensor.OnSensorManagerListener;
import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.sound.SoundPlayerWrapper;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;
import com.talrabex.corelib.ui.abstractionlayer.IShowCheckMarkView;
import com.talrabex.corelib.ui.activities.CameraInstructionsActivity;
import com.talrabex.corelib.ui.managers.UIManager;
import com.talrabex.corelib.ui.utils.TransitionType;

public class GoToNextPageActionHandler implements IActionHandler<GoToNextPageAction> {

    private static final String TAG = GoToNextPageActionHandler.class.getSimpleName();

    @Override
    public void handle(Activity activity, GoToNextPageAction action) {
        Logger.d(TAG, "GoToNextPageActionHandler handle nextPage is " + action.getGlassesonPage().getClass().getSimpleName());

        // Set on every call, before the transition or download check, so the current action is
        // updated even if proceedToNextPage later returns early or throws.
        NextActionService.getInstance().setCurrentAction(action);

        // Only verification and QR-scan pages are remembered as the last verification action;
        // other pages leave the previous one in place.
        if (action.page instanceof VerificationPage || action.page instanceof QRScanPage) {
            NextActionService.getInstance().setLastVerificationPageAction(action);
        }

        // Runs before any transition, so the success event is tracked and the sound requested
        // before a checkmark is shown.
        handlePreviousPage(activity, action);

        if (activity instanceof IShowCheckMarkView) {
            handleCheckmarkTransition(activity, action);
        } else {
            handleDownloadAssets(activity, action);
        }
    }

    /**
     * Resets the Orchestrator2 singleton, stops the vertical observer when the activity listens to
     * sensors, tracks the success event if set and plays the action's sound, except in the EYES
     * SDK flow.
     */
    private void handlePreviousPage(Activity activity, GoToNextPageAction action) {
        Orchestrator2.getInstance().reset();
        if (activity instanceof OnSensorManagerListener) {
            ((OnSensorManagerListener) activity).stopVerticalObserver();
        }

        trackMixpanelEvent(action.successMixpanelEvent);

        if (GlassesOnSDK.get(activity).getSdkFlow() != GlassesOnSdkFlow.EYES) {
            playSoundIfNeed(activity, action.sound);
        }
    }

    /**
     * checkmark_progress shows a progress checkmark, checkmark a plain one, and null or any other
     * value skips the animation. In both animated cases the flow continues only from the view's
     * callback, which removes the camera view first when the activity holds one. The progress
     * variant also gets the sound's filename, or null when there is no sound.
     */
    private void handleCheckmarkTransition(final Activity activity, final GoToNextPageAction action) {


        if (action.transitionType != null && action.transitionType.equals(TransitionType.checkmark_progress)) {

            // In simulator mode the state-machine simulator also receives the progress value,
            // before the checkmark is shown.
            if (PerFlavorManager.get().getPerFlavorStateMachineHelper().
                    getStateMachineSimulatorManager(activity.getApplicationContext()).
                    isInSimulatorMode()) {

                PerFlavorManager.get().getPerFlavorStateMachineHelper().
                        getStateMachineSimulatorManager(activity.getApplicationContext()).
                        onProgressTransition(action.progress);
            }

            ((IShowCheckMarkView) activity).showCheckMarkProgress(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof ICameraContainer) {
                        ((ICameraContainer) activity).removeCameraView();
                    }
                    handleDownloadAssets(activity, action);
                }
            }, action.progress, action.sound != null ? action.sound.getFilename() : null);

        } else if (action.transitionType != null && action.transitionType.equals(TransitionType.checkmark)) {

            ((IShowCheckMarkView) activity).showCheckMark(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof ICameraContainer) {
                        ((ICameraContainer) activity).removeCameraView();
                    }
                    handleDownloadAssets(activity, action);
                }
            });
        } else {
            handleDownloadAssets(activity, action);
        }
    }

    /**
     * A priority of -1 or lower proceeds at once; otherwise AssetsDownloadManager decides.
     * Example: priority 2 with its assets present logs and proceeds; with them missing, a
     * download-start event is tracked, the continuation saved and the dialog shown.
     */
    private void handleDownloadAssets(Activity activity, GoToNextPageAction action) {

        int pagePriority = PagePriorityChecker.getPagePriority(activity.getApplicationContext(), action);
        if (pagePriority > -1 && AssetsDownloadManager.getInstance(activity.getApplicationContext()).checkIfNeedToDownloadAssetsByPriority(pagePriority)) {
            Logger.i(TAG, "handleDownloadAssets page [" + action.getGlassesonPage().getClass().getSimpleName() + "] priority [" + pagePriority + "] showing download dialog");
            MixpanelSDK.INSTANCE.trackEvent("pv mobile step download started", "", MixpanelEventType.PV, MixpanelCategory.SERENITY);
            // proceedToNextPage runs only when the action saved under this key is executed, and it
            // then uses the Activity passed to executeAction, which shadows this method's
            // parameter.
            PageActionsHolder.get().saveAction("download_dialog_activity_proceed_to_next_page_key", new PageActionsHolder.IPageAction() {
                @Override
                public void executeAction(Activity activity) {
                    proceedToNextPage(activity, action);
                }
            });
            UIManager.getInstance().showDownloadAssetsDialog(activity, pagePriority);
        } else {
            Logger.v(TAG, "handleDownloadAssets page [" + action.getGlassesonPage().getClass().getSimpleName() + "] priority [" + pagePriority + "] already downloaded, proceeding");
            proceedToNextPage(activity, action);
        }
    }

    private void proceedToNextPage(Activity activity, GoToNextPageAction action) {
        Logger.i(TAG, "proceedToNextPage parseJson action.page: " + action.page + " current activity: " + activity );
        MixpanelSDK.INSTANCE.setCurrentStep(action.page.mixpanelStep);

        trackMixpanelEvent(action.mixpanelEvent);
        if (action.analyticsEvent != null && GlassesOnSDK.get(activity).getAnalyticsEventListener() != null) {
            GlassesOnSDK.get(activity).getAnalyticsEventListener().onAnalyticsEventTracked(action.analyticsEvent.getEventName());
        }


        // init is called before setNextStage whenever the page carries a web stage; pages without
        // one leave the watcher untouched.
        if (action.page.webStage != null) {
            StageWatcherService.get().init();
            StageWatcherService.get().setNextStage(activity, action.page.webStage);
        }

        // A RuntimeException from the page handler or the preference reads is logged and
        // swallowed; since finish comes last, the current activity then stays open.
        try {
            IPageHandler pageHandler = PageProvider.get().getPageHandler(action.getGlassesonPage());
            // Without a handler the method returns before the finish check, so the current
            // activity is not closed.
            if (pageHandler == null) {
                Logger.e(TAG, "handlePage got null IPageHandler");
                return;
            }
            pageHandler.handle(activity, action.getGlassesonPage());

            boolean isDisplayResultPage = Preferences.getInstance(activity.getApplicationContext()).getResultPage().isDisplayResultPage();
            boolean isResultSoundCompleteWaitingEnabled = Preferences.getInstance(activity.getApplicationContext()).getResultPage().isWaitForResultSoundComplete();

            // The activity is kept when already finishing or destroyed, or when it is a
            // CameraInstructionsActivity with the result page hidden and result-sound waiting
            // enabled. Example: isDisplayResultPage false and isWaitForResultSoundComplete true
            // keep it; either flag flipped lets the finish check continue.
            if (!activity.isFinishing() && !activity.isDestroyed() && !(activity instanceof CameraInstructionsActivity && !isDisplayResultPage && isResultSoundCompleteWaitingEnabled)) {
                //finish activity only if keepPreviousPage flow is false and if it's not run from the state machine (in tests)
                if (((!action.keepPreviousPage)) && (!PerFlavorManager.get().getPerFlavorStateMachineHelper().inTesingMode())) {
                    Logger.i(TAG, "activity " + activity + "finish called");
                    activity.finish();
                }
            }

        } catch (RuntimeException e) {
            Logger.e(TAG, "executeAction RuntimeException", e);
        }
    }

    /**
     * A null sound does nothing; otherwise playback is posted to the UI thread, so it may start
     * after this handler returns.
     */
    private void playSoundIfNeed(final Activity activity, final GlassesonResourceSound sound) {
        if (sound != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SoundPlayerWrapper.get().playSound(activity.getApplicationContext(), sound.getFilename());
                }
            });
        }
    }

    private void trackMixpanelEvent(MixpanelEvent mixpanelEvent) {
        if (mixpanelEvent != null)
            MixpanelSDK.INSTANCE.trackEvent(mixpanelEvent);
    }

}
