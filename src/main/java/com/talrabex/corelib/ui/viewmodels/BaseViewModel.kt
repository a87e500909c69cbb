/*
 * Shared base for view models that gives screens sensors, sound, network connectivity, alerts,
 * browser links and SDK actions, mostly by delegating to singletons. playSound plays only the
 * first sound in a list; a null or empty list instead pauses all sounds and resets the
 * orchestrator. downloadAssets relays progress from the assets use case through a
 * MediatorLiveData. Each link opener starts a browser intent and then tracks a click event. The
 * process-death check treats an SDK that is not initialized as the process having died in the
 * background, and shows an alert in that case.
 */
package com.talrabex.corelib.ui.viewmodels

import android.app.Activity
import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talrabex.commons.utils.IntentUtils
import com.talrabex.corelib.R
import com.talrabex.corelib.connectivity.NetworkConnectivityType
import com.talrabex.corelib.connectivity.NetworkConnectivityWrapper
import com.talrabex.corelib.pages.resources.GlassesonResourceSound
import com.talrabex.corelib.sdk.GlassesOnSDK
import com.talrabex.corelib.sdk.PageActionsHolder
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason
import com.talrabex.corelib.sdk.api.preferences.GlassesOnHostPreferences
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.sdk.usecases.AssetsDownloadUseCase
import com.talrabex.corelib.sensor.SensorManager
import com.talrabex.corelib.sound.Orchestrator2
import com.talrabex.corelib.sound.SoundManager
import com.talrabex.corelib.sound.SoundPlayerWrapper
import com.talrabex.corelib.ui.managers.NativeAlertsManager
import com.talrabex.corelib.ui.managers.UIManager
import com.talrabex.corelib.ui.models.ProgressModel

open class BaseViewModel : ViewModel() {

    private val TAG = BaseViewModel::class.java.simpleName

    fun initSensors(context: Context) {
        SensorManager.get().initSensors(context)
    }

    fun unregisterSensors() {
        SensorManager.get().unregisterListener()
    }

    fun playSound(context: Context, soundList: ArrayList<GlassesonResourceSound>?) {
        //player plays the first sound only
        if ((soundList?.size ?: 0) > 0) {
            // With a list of two sounds, only element 0's filename reaches the player; a null
            // filename is passed as an empty string.
            SoundPlayerWrapper.get().playSound(context, soundList?.get(0)?.filename ?: "")
        } else {
            // A null or empty list stops whatever was playing instead of leaving an earlier page's
            // sound running.
            resetSoundServices()
        }
    }

    fun pauseAllSounds(){
        SoundManager.get().pause()
    }

    fun resetSoundServices() {
        // The sound manager is paused first, then the orchestrator is reset.
        pauseAllSounds()
        resetOrchestrator()
    }

    fun resetOrchestrator() {
        Orchestrator2.getInstance().reset()
    }

    fun isHubAppStoreVersion(context: Context): Boolean {
        // True only when no branchIOSData is stored and the preferences mark this as a hub.
        return GlassesOnHostPreferences.getInstance(context).branchIOSData == null && isHub(context)
    }

    fun isHub(context: Context): Boolean {
        return Preferences.getInstance(context).isHub()
    }

    open fun onReminderBtnClicked(activity: Activity){
        MixpanelSDK.trackEvent(
            "act no computer", "",
            MixpanelEventType.ACT, MixpanelCategory.SERENITY
        )

        // The click is tracked in both branches; the preference then decides between the host's
        // support callback and the reminder alert.
        if (Preferences.getInstance(activity).openSupportAfterClickOnReminderBtn){
            GlassesOnSDK.get(activity).sdkListener!!.onUserNeedsSupport()
        }else{
            showReminderAlert(activity)
        }
    }

    fun showReminderAlert(activity: Activity){
        NativeAlertsManager.get().showSetReminderAlert(activity)
    }

    fun showHowCanWeHelpScreen(activity: Activity){
        UIManager.getInstance().showHowCAnWeHelpActivity(activity)
    }

    fun downloadAssets(activity: Activity, assetsPriority: Int): MutableLiveData<ProgressModel> {
        // Every ProgressModel from the use case is forwarded unchanged, and COMPLETE is also
        // logged. As with any MediatorLiveData, the source is only observed while the returned
        // LiveData has an active observer.
        val mediatorLiveData: MediatorLiveData<ProgressModel> = MediatorLiveData<ProgressModel>()
        val assetsDownloadLiveData = AssetsDownloadUseCase().downloadAssets(activity, assetsPriority)
        mediatorLiveData.addSource(assetsDownloadLiveData) {
            when (it.status) {
                ProgressModel.Status.COMPLETE -> {
                    Logger.i(TAG, "downloadAssets: onComplete")
                }
                else -> {}
            }
            // postValue allows updates from any thread, but values posted faster than the main
            // thread applies them collapse to the latest.
            mediatorLiveData.postValue(it)
        }

        return mediatorLiveData
    }

    fun openTermsAndConditionsPage(activity: Activity) {
        IntentUtils.openBrowserIntent(
            activity,
            activity.getString(R.string.terms_and_conditions_url)
        )
        MixpanelSDK.trackEvent(
            "terms and conditions click", "",
            MixpanelEventType.ACT, MixpanelCategory.SERENITY
        )
    }

    fun openPrivacyPolicyPage(activity: Activity) {
        IntentUtils.openBrowserIntent(activity, activity.getString(R.string.privacy_policy_url))
        MixpanelSDK.trackEvent(
            "privacy note click", "",
            MixpanelEventType.ACT, MixpanelCategory.SERENITY
        )
    }


    fun openPoweredBy(activity: Activity) {
        IntentUtils.openBrowserIntent(activity, activity.getString(R.string.melriro_url))
        MixpanelSDK.trackEvent(
            "powered by click", "",
            MixpanelEventType.ACT, MixpanelCategory.SERENITY
        )
    }


    fun executeAction(activity: Activity, actionKey: String) {
        // The action key selects which saved page actions PageActionsHolder runs.
        PageActionsHolder.get().executeSavedActions(activity, actionKey)
    }

    fun onExitScanButtonClicked(context: Context) {
        // The SDK is closed with CLOSED_BY_USER before the analytics call.
        GlassesOnSDK.get(context).close(GlassesOnSdkCloseReason.CLOSED_BY_USER)
        MixpanelSDK.flash()
    }

    fun onNotificationPermissionsDenied(context: Context) {
        Toast.makeText(
            context,
            context.getString(R.string.can_not_send_reminder),
            Toast.LENGTH_SHORT
        ).show()
    }

    fun showGeneralAlert(activity: Activity) {
        NativeAlertsManager.get().showGeneralAlert(activity)
    }

    fun registerNetworkConnectivity(context: Context) {
        NetworkConnectivityWrapper.initConnectivityAndRegisterNetworkCallback(context)
    }

    fun unregisterNetworkConnectivity() {
        NetworkConnectivityWrapper.unregisterNetworkCallback()
    }

    fun getNetworkConnectivityObservable(): MutableLiveData<NetworkConnectivityType> {
        // Returns the wrapper's single shared observable, so every view model observes the same
        // instance.
        return NetworkConnectivityWrapper.connectivityObservable
    }

    fun onNetworkConnectivityLost(activity: Activity) {
        // Sounds are stopped before the no-connection alert appears.
        resetSoundServices()
        NativeAlertsManager.get().showNoConnectionAlert(activity)
    }

    fun processDiedInBackground(activity: Activity): Boolean {
        // Returns the same result as doesProcessDieInTheBackground; the alert is shown only when
        // it is true.
        val processDied = doesProcessDieInTheBackground(activity)
        if (processDied) {
            NativeAlertsManager.get().showProcessDiedInTheBackgroundAlert(activity)
        }
        return processDied
    }

    fun doesProcessDieInTheBackground(context: Context): Boolean {
        // True whenever the SDK reports it is not initialized.
        return !GlassesOnSDK.get(context).isInitialized
    }


}
