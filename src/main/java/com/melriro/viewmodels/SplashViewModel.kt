/*
 * Drives the splash screen. Remote config is fetched and checked against the force-update rule,
 * then analytics, support and the SDK are initialized with the build's or the remote profile and
 * locale, while a progress LiveData follows the SDK initialization. One lazily created remote
 * config repository serves both the fetch and the later reads of profile and locale. The
 * unfinished-flow reminder is scheduled when the user leaves and cancelled when they return.
 */
package com.melriro.viewmodels

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talrabex.corelib.sdk.GlassesOnSDK
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.ui.models.ProgressModel
import com.melriro.copyglass.R
import com.melriro.firebase.FirebaseRemoteConfigRepository
import com.melriro.firebase.ForceUpdateUseCase
import com.melriro.managers.BuildConfigWrapper
import com.melriro.managers.IntercomManager
import com.melriro.managers.RateUsHelper
import com.melriro.managers.analytics.BIEventsManager
import com.melriro.notification.UnfinishedFlowNotificationReceiver
import com.melriro.utils.Preferences

class SplashViewModel : ViewModel() {
    private val TAG = "SplashViewModel"
    private val progressLiveData = MutableLiveData<ProgressModel>()
    private val firebaseRemoteConfigRepository by lazy { FirebaseRemoteConfigRepository() }

    fun getProgressObservable(): LiveData<ProgressModel> = progressLiveData

    fun showRegulationSymbols(): Boolean = BuildConfigWrapper.showRegulationSymbols()

    /**
     * Emits the remote config fetch result, once the version check passed. When this version is
     * below the remote minimum, the force-update prompt is shown instead and nothing is emitted.
     */
    fun fetchFBRemoteConfigData(activity: Activity): LiveData<Boolean> {
        // A MediatorLiveData observes its source only while it has an active observer, so the
        // fetch result is handled once the caller starts observing.
        val result = MediatorLiveData<Boolean>()
        val fetched = firebaseRemoteConfigRepository.fetchAndActivate()
        result.addSource(fetched) { isSuccessful ->
            result.removeSource(fetched)
            // Only the first fetch result is handled, because the source was just removed; later
            // emissions of fetched are ignored.
            if (ForceUpdateUseCase().checkVersion(activity)) {
                showForceUpdatePrompt(activity)
            } else {
                result.value = isSuccessful
            }
        }
        return result
    }

    private fun showForceUpdatePrompt(activity: Activity) {
        Logger.i(TAG, "showForceUpdatePrompt")
        // Not cancelable, so back or an outside tap cannot dismiss it; the only way on is the
        // store page, after which the activity finishes.
        AlertDialog.Builder(activity)
            .setTitle(R.string.force_update_title)
            .setMessage(R.string.force_update_message)
            .setCancelable(false)
            .setPositiveButton(R.string.force_update_button) { _, _ ->
                RateUsHelper.openStorePage(activity)
                activity.finish()
            }
            .show()
    }

    /**
     * Starts the app's analytics and support services, then initializes the SDK with the build's
     * client id and profile. The progress observable follows the SDK initialization.
     */
    fun initSDKAndAppServices(activity: Activity, listener: GlassesOnSdkInitializeListener) {
        val appContext = activity.applicationContext
        BIEventsManager.getInstance().init(appContext)
        // Analytics and support start before the SDK, whatever the SDK's outcome.
        IntercomManager.get().init(activity.application)

        var profileName = BuildConfigWrapper.profileName
        // Remote values apply only when non-empty: an empty profile keeps the build's profile
        // name, and an empty locale leaves the stored locale unchanged.
        if (BuildConfigWrapper.profileAndLanguagePerCountryFromFBRemoteConfig) {
            val remoteProfileName = firebaseRemoteConfigRepository
                .getStringValue(FirebaseRemoteConfigRepository.KEY_PROFILE_NAME)
            if (remoteProfileName.isNotEmpty()) profileName = remoteProfileName
            val remoteLocale = firebaseRemoteConfigRepository
                .getStringValue(FirebaseRemoteConfigRepository.KEY_LOCALE_NAME)
            if (remoteLocale.isNotEmpty()) Preferences.getInstance(appContext).setLocale(remoteLocale)
        }

        val config = GlassesOnInitializeConfig.Builder()
            .setShowReminderButton(BuildConfigWrapper.showReminderButton())
            .setOpenSupportAfterClickOnReminder(BuildConfigWrapper.openSupportAfterClickingReminderBtn())
            .setShowReminderButtonYouWillNeedScreen(BuildConfigWrapper.showReminderBtnYouWillNeedScreen())
            .setSdkFont(BuildConfigWrapper.appBaseFont)
            .setHostSite(BuildConfigWrapper.hostSite)
            .build()

        // Set synchronously, so this must run on the main thread; observers see ON_PROGRESS with 0
        // before the SDK reports.
        progressLiveData.value = ProgressModel(ProgressModel.Status.ON_PROGRESS, 0)
        GlassesOnSDK.get(appContext).initialize(
            activity, BuildConfigWrapper.clientID, profileName, config,
            object : GlassesOnSdkInitializeListener {
                override fun onSuccess(isFlowSupportedObjectList: List<IsFlowSupportedObject>?) {
                    // postValue delivers later on the main thread, so the caller's listener may
                    // run before observers see COMPLETE with 100.
                    progressLiveData.postValue(ProgressModel(ProgressModel.Status.COMPLETE, 100))
                    listener.onSuccess(isFlowSupportedObjectList)
                }

                override fun onFailure(exception: GlassesOnSdkInitializeException?) {
                    // The exception travels inside the ERROR model as well as to the caller's
                    // listener.
                    progressLiveData.postValue(ProgressModel(ProgressModel.Status.ERROR, 0, exception))
                    listener.onFailure(exception)
                }
            })
    }

    /**
     * Leaving the app schedules the unfinished-flow reminder.
     */
    fun unfinishedFlowSchedulePushNotification(context: Context) {
        if (BuildConfigWrapper.unfinishedFlowNotificationEnabled()) {
            UnfinishedFlowNotificationReceiver.schedule(context.applicationContext)
        }
    }

    /**
     * Coming back to the app removes the reminder, scheduled or shown.
     */
    fun removeUnfinishedFlowNotification(context: Context) {
        // Not gated by the build flag, so a reminder scheduled earlier is still removed.
        UnfinishedFlowNotificationReceiver.cancel(context.applicationContext)
    }
}
