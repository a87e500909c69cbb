/*
 * Moves the user from the current page to the page carried by the action. The action is recorded
 * first, and the previous page is torn down: the orchestrator is reset, the vertical observer
 * stops, the success event is tracked, the finish request is sent and a sound may play. An
 * optional checkmark animation may run next. The handler then asks whether the target page's
 * assets still need downloading. If so, a download dialog is shown and the rest of the work is
 * saved for later. Otherwise it carries on at once, hands the page to its page handler and
 * finishes the current activity.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;
import android.content.Context;

import com.melriro.core.GlassesOnSDK;
import com.melriro.core.GlassesonResourceSound;
import com.melriro.core.NextActionService;
import com.melriro.core.Orchestrator2;
import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.GoToNextPageAction;
import com.melriro.core.assets.AssetsDownloadManager;
import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.PageProvider;
import com.melriro.core.pages.models.QRScanPage;
import com.melriro.core.pages.models.VerificationPage;
import com.melriro.core.sdk.PageActionsHolder;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sensor.OnSensorManagerListener;
import com.melriro.core.server.requests.RequestsManager;
import com.melriro.core.sound.SoundPlayerWrapper;
import com.melriro.core.specific.PagePriorityChecker;
import com.melriro.core.specific.StageWatcherService;
import com.melriro.core.ui.UIManager;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;
import com.melriro.core.ui.abstractionlayer.IShowCheckMarkView;
import com.melriro.core.ui.activities.BaseActivity;
import com.melriro.core.ui.utils.TransitionType;

public class GoToNextPageActionHandler implements IActionHandler<GoToNextPageAction> {

	private static final String TAG = GoToNextPageActionHandler.class.getSimpleName();

	@Override
	public void handle(final Activity activity, final GoToNextPageAction action) {
		Logger.d(TAG, "handle nextPage is " + action.getGlassesonPage().getClass().getSimpleName());
		// The action is kept as the current one in NextActionService before any teardown begins.
		NextActionService.getInstance().setCurrentAction(action);

		// Verification and QR-scan page actions are also kept as the last verification action.
		// Other page types leave the earlier value unchanged.
		if (action.page instanceof VerificationPage ||
				action.page instanceof QRScanPage) {
			NextActionService.getInstance().setLastVerificationPageAction(action);
		}

		// Teardown of the previous page runs first. The transition and the handoff to the next
		// page follow it.
		handlePreviousPage(activity, action);
		handleCheckmarkTransition(activity, action);
	}

	private void handlePreviousPage(Activity activity, GoToNextPageAction action) {
		// reset the orchestrator
		Orchestrator2.getInstance().reset();

		// release vertical manager if activity implements the interface
		if(activity instanceof OnSensorManagerListener) {
			((OnSensorManagerListener) activity).stopVerticalObserver();
		}

		// track mixpanel event is exists
		trackMixpanelEvent(activity, action.successMixpanelEvent);

		// send finish request is exists
		if(action.finishPreviousPageRequestUrl != null) {
			RequestsManager.get().sendPageFinishRequest(activity, action.finishPreviousPageRequestUrl);
		}

		// play sound if exists
		playSoundIfNeed(activity, action.sound);
	}

	private void handleCheckmarkTransition(Activity activity, GoToNextPageAction action) {
		// equals is only reached after the null check, so a missing transitionType takes the
		// direct path. A checkmark transition casts the activity to IShowCheckMarkView and
		// ICameraContainer, and the cast fails if the activity implements neither.
		if(action.transitionType != null && action.transitionType.equals(TransitionType.checkmark)) {
			((IShowCheckMarkView) activity).showCheckMark(new Runnable() {
				@Override
				public void run() {
					((ICameraContainer) activity).removeCameraView();
					// The camera view is removed and the download check begins only once the
					// checkmark callback runs. Without the checkmark, the camera view is left in
					// place.
					handleDownloadAssets(activity, action);
				}
			});
		} else {
			handleDownloadAssets(activity, action);
		}
	}

	private void handleDownloadAssets(Activity activity, GoToNextPageAction action) {
		// The page priority decides whether assets must be downloaded before the page can open.
		int pagePriority = PagePriorityChecker.getPagePriority(activity, action);
		boolean showDownloadDialog = AssetsDownloadManager.getInstance(activity).checkIfNeedToDownloadAssetsByPriority(pagePriority);

		if (showDownloadDialog) {
			Logger.i(TAG, "handleDownloadAssets page ["+ action.getGlassesonPage().getClass().getSimpleName() + "] priority [" + pagePriority + "] showing download dialog");
			MixpanelWrapper.getInstance(activity).trackEvent("pv mobile step download started", "", MixpanelEventType.PV, MixpanelCategory.SERENITY);
			// Nothing proceeds yet. The continuation is stored under this key, and whoever later
			// runs it with a BaseActivity resumes at proceedToNextPage.
			PageActionsHolder.get().saveAction("download_dialog_activity_proceed_to_next_page_key", new PageActionsHolder.IPageAction() {
				@Override
				public void executeAction(BaseActivity activity) {
					proceedToNextPage(activity, action);
                }
			});
			UIManager.getInstance().showDownloadAssetsDialog(activity, pagePriority);
		} else {
			Logger.v(TAG, "handleDownloadAssets page ["+ action.getGlassesonPage().getClass().getSimpleName() + "] priority [" + pagePriority + "] already downloaded, proceeding");
			proceedToNextPage(activity, action);
		}
	}

	private void proceedToNextPage(final Activity activity, final GoToNextPageAction action) {
		// Track mixpanel event if exist
		MixpanelWrapper.getInstance(activity)
				.setStep(action.page.mixpanelStep);

		trackMixpanelEvent(activity, action.mixpanelEvent);
		// The SDK listener is told only when the action has an analytics event and a listener is
		// registered. Either being null skips it.
		if (action.analyticsEvent != null && GlassesOnSDK.get(activity.getApplicationContext()).getAnalyticsEventListener() != null) {
			GlassesOnSDK.get(activity.getApplicationContext()).getAnalyticsEventListener().onAnalyticsEventTracked(action.analyticsEvent.getEventName());
		}

		// check if we should update web stage
		if(action.page.webStage != null) {
			// init is called before setNextStage each time a page defines a web stage.
			StageWatcherService.get().init();
			StageWatcherService.get().setNextStage(activity, action.page.webStage);
		}

		try {
			IPageHandler pageHandler = PageProvider.get().getPageHandler(action.getGlassesonPage());

			// With no handler the method returns before finish(), so the user stays on the current
			// activity.
			if (pageHandler == null) {
				Logger.e(TAG, "handlePage got null IPageHandler");
				return;
			}

			pageHandler.handle(activity, action.getGlassesonPage());

			// The current activity is closed only after the next page's handler has run. If the
			// handler throws a RuntimeException, finish() is skipped and the exception is only
			// logged.
			activity.finish();
		} catch (RuntimeException exception) {
			Logger.e(TAG, "executeAction RuntimeException", exception);
		}
	}

	private void playSoundIfNeed(Activity activity, final GlassesonResourceSound sound) {
		if (sound != null) {
			// Playback is posted to the UI thread, and a null sound plays nothing.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SoundPlayerWrapper.get().playSound(activity, sound.getFilename());
				}
			});
		}
	}

	private void trackMixpanelEvent(Context context, MixpanelEvent event) {
		// A null event is ignored. This lets callers pass optional success or page events without
		// checking them.
		if(event != null) {
			MixpanelWrapper.getInstance(context).trackEvent(event);
		}
	}
}
