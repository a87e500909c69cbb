/*
 * Sets up a base screen that puts the window into a fixed state and follows network connectivity
 * while resumed. It also turns the back button into an exit confirmation dialog. A BaseViewModel
 * fetched in onCreate carries the logic. onResume registers connectivity with it and observes its
 * observable, and onPause removes both. Permission results, network loss, the exit choice and
 * teardown are passed to the view model with this activity as context.
 */
package com.talrabex.corelib.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talrabex.commons.utils.ViewUtils
import com.talrabex.commons.utils.WindowUtils
import com.talrabex.corelib.R
import com.talrabex.corelib.connectivity.NetworkConnectivityType
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.tilt.TiltPercentagesService
import com.talrabex.corelib.ui.dialogs.ExitScanDialogFragment
import com.talrabex.corelib.ui.fragments.LoadingFragment
import com.talrabex.corelib.ui.managers.GlassesOnMenuManager
import com.talrabex.corelib.ui.viewmodels.BaseViewModel
import com.talrabex.corelib.utils.PermissionsHelper

open class BaseActivity : AppCompatActivity(), ExitScanDialogFragment.OnFragmentInteractionListener {

    /**
     * Uses the BaseActivity name even in subclasses, so every log line from this code carries the
     * same tag.
     */
    private val TAG = BaseActivity::class.java.simpleName
    private val WINDOW_BRIGHTNESS = 0.7f

    lateinit var viewModel: BaseViewModel
    private var exitDialog: ExitScanDialogFragment? = null
    /**
     * Stays null until registerNetworkConnectivity first runs observeNetworkChanges, and a fresh
     * observer replaces it on each resume.
     */
    protected var networkConnectivityObserver: Observer<NetworkConnectivityType>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.i(TAG, "BaseActivity: onCreate")
        viewModel = ViewModelProvider(this)[BaseViewModel::class.java]
        setWindowParameters();
    }

    override fun onResume() {
        super.onResume()
        Logger.i(TAG, "BaseActivity: onResume")
        hideSystemUIShowTransitionOnSwipe()
        initMenu()
        // Result screens skip this check. For any other screen, when the view model reports that
        // the process died in the background, the method returns before connectivity is
        // registered.
        if (this !is BaseResultActivity && viewModel.processDiedInBackground(this)) {
            return
        }
        registerNetworkConnectivity()
    }

    override fun onPause() {
        super.onPause()
        unregisterNetworkConnectivity()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUIShowTransitionOnSwipe()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionsHelper.get().onRequestPermissionsResult(requestCode, grantResults, permissions,
            object : PermissionsHelper.PermissionsResultListener {
                override fun onPermissionGranted() {
                    // A grant leads to the reminder alert only for request code 4, while a denial
                    // of code 4 or 5 goes to the view model's notification-denied handling.
                    if (requestCode == 4) {
                        viewModel.showReminderAlert(this@BaseActivity)
                    }
                }

                override fun onPermissionDenied(permissionsDenied: List<String>) {
                    if (requestCode == 4 || requestCode == 5) {
                        viewModel.onNotificationPermissionsDenied(this@BaseActivity)
                    }
                }
            })
    }

    private fun setWindowParameters() {
        WindowUtils.changeBrightness(this, WINDOW_BRIGHTNESS)
        WindowUtils.keepScreenOn(this)
    }

    private fun hideSystemUIShowTransitionOnSwipe() {
        WindowUtils.hideSystemUIShowTransitionOnSwipe(this)
    }

    private fun initMenu() {
        GlassesOnMenuManager.getInstance().initMenu(this)
    }

    private fun showExitDialog() {
        exitDialog = ExitScanDialogFragment()
        exitDialog?.setListener(this)
        exitDialog?.show(supportFragmentManager, "NoticeDialogFragment")
    }

    private fun registerNetworkConnectivity() {
        viewModel.registerNetworkConnectivity(this)
        observeNetworkChanges()
        // The !! depends on observeNetworkChanges having just assigned the field, so an override
        // must set networkConnectivityObserver.
        viewModel.getNetworkConnectivityObservable().observe(this, networkConnectivityObserver!!)
    }

    /**
     * Only UNAVAILABLE and LOST reach the view model, and every other state is only logged.
     */
    protected open fun observeNetworkChanges() {
        networkConnectivityObserver = Observer {
            when (it) {
                NetworkConnectivityType.UNAVAILABLE, NetworkConnectivityType.LOST -> {
                    Logger.i(TAG, "network connection is unavailable")
                    viewModel.onNetworkConnectivityLost(this)
                }
                else -> Logger.i(TAG, "network connection is available")
            }
        }
    }

    private fun unregisterNetworkConnectivity() {
        // The guard covers a pause that comes before any observer was created, for example after
        // onResume returned early on its first run.
        if (networkConnectivityObserver != null) {
            viewModel.getNetworkConnectivityObservable().removeObserver(networkConnectivityObserver!!)
        }
        viewModel.unregisterNetworkConnectivity()
    }

    override fun onDialogExitScanButtonClicked() {
        MixpanelSDK.trackEvent("act mobile back exit scan", "back exit scan", MixpanelEventType.ACT, MixpanelCategory.SERENITY)
        viewModel.onExitScanButtonClicked(baseContext)
    }

    override fun onDialogCancelButtonClicked() {
        exitDialog?.dismiss()
    }

    /**
     * super is not called, so back never finishes the activity by itself. Sound services are reset
     * and the user must choose in the exit dialog.
     */
    override fun onBackPressed() {
        viewModel.resetSoundServices()
        MixpanelSDK.trackEvent("act mobile onBackPressed", "onBackPressed", MixpanelEventType.ACT, MixpanelCategory.SERENITY)
        showExitDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sound services are reset here only when the view model says the process dies in the
        // background.
        if (viewModel.doesProcessDieInTheBackground(this)) {
            viewModel.resetSoundServices()
        }
    }

    /**
     * Starts the tilt percentage counter, whose callback logs the finish event, then slides a
     * LoadingFragment into R.id.fragment_container, which the subclass layout must contain.
     */
    open fun showLoading() {
        MixpanelSDK.trackEvent("pv mobile tilt start spinner", "tilt", MixpanelEventType.PV, MixpanelCategory.SERENITY)
        TiltPercentagesService.get().startPercentagesCounting {
            MixpanelSDK.trackEvent("pv mobile tilt finish spinner", "tilt", MixpanelEventType.PV, MixpanelCategory.SERENITY)
        }
        ViewUtils.displayAndAnimateFragment(
            this, LoadingFragment(), R.id.fragment_container,
            R.anim.melriro_sdk_right_in, R.anim.melriro_sdk_left_out
        )
    }
}
