/*
 * Shows one Alert that arrives as a serializable intent extra, with an icon, title, message and up
 * to two buttons. onCreate reads the alert first, then reports the page to Mixpanel, then builds
 * the views, because both later steps read the alert field. Each button tap sends its own Mixpanel
 * event, if it has one, before handing the alert to AlertViewModel. A no-network alert finishes
 * itself once connectivity comes back. Back presses finish the screen only when the alert allows
 * it.
 */
package com.talrabex.corelib.ui.activities

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.corelib.R
import com.talrabex.corelib.connectivity.NetworkConnectivityType
import com.talrabex.corelib.pages.entities.Alert
import com.talrabex.corelib.pages.enums.AlertType
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.ui.viewmodels.AlertViewModel

class AlertActivity : BaseActivity() {

    private val TAG = AlertActivity::class.simpleName
    private lateinit var alertViewModel: AlertViewModel
    /**
     * Set only by setAlertDetails; later code mostly unwraps it with !!, so a missing extra
     * surfaces as an exception there.
     */
    private var alert: Alert? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.melriro_sdk_activity_alert)
        Logger.i(TAG, "AlertActivity: onCreate")
        alertViewModel = ViewModelProvider(this)[AlertViewModel::class.java]
        setAlertDetails()
        reportAlertPageDisplayed()
        initView()
    }

    /**
     * Runs on every resume, so the alert sound plays again each time the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        alert?.let { alertViewModel.playAlertSound(this, it) }
    }



    /**
     * API 33 and up use the typed lookup, which yields null if the extra is absent; older versions
     * cast the result to non-null Alert, which throws when the extra is absent.
     */
    private fun setAlertDetails() {
        alert = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("INTENT_PARAM_ALERT_OBJECT", Alert::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("INTENT_PARAM_ALERT_OBJECT") as Alert
        }
    }

    /**
     * Extra data is set before trackEvent so it is present when the page event is recorded; with
     * no mixpanelEvent nothing is sent.
     */
    private fun reportAlertPageDisplayed() {
        if (alert?.mixpanelEvent != null) {
            if (alert!!.mixpanelEvent!!.extraData != null) {
                MixpanelSDK.setExtraData(alert!!.mixpanelEvent!!.extraData)
            }
            MixpanelSDK.trackEvent(alert!!.mixpanelEvent!!)
        }
    }

    private fun initView() {
        with(findViewById<ImageView>(R.id.iv_alert)) {
            setImageResource(alert!!.iconResource)
            // Recolors the icon in place using the same resource id that was just set.
            ColorCustomizationHandler.findAndReplaceImageVectorColor(
                this@AlertActivity,
                alert!!.iconResource,
                this
            )
        }

        findViewById<TextView>(R.id.tv_title).apply {
            text = alert!!.title
        }

        findViewById<TextView>(R.id.tv_message).apply {
            text = alert!!.message
        }
        initContinueBtn()
        initSecondBtn()
    }

    /**
     * A missing button config hides the button entirely instead of leaving an empty view.
     */
    private fun initContinueBtn() {
        findViewById<Button>(R.id.btn_continue).apply {
            if (alert?.button != null) {
                text = alert!!.button!!.text
                ColorCustomizationHandler.replaceViewBackgroundTintColor(this)
                setOnClickListener {
                    // The tracking call comes before the view model handles the tap, so the event
                    // is sent whatever the handler then does.
                    if (alert!!.button!!.actionEvent != null) {
                        MixpanelSDK.trackEvent(alert!!.button!!.actionEvent!!)
                    }
                    alertViewModel.onPositiveBtnClicked(this@AlertActivity, alert!!)
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Same flow as the continue button, but uses secondaryButton and onNegativeBtnClicked and does
     * not recolor the background.
     */
    private fun initSecondBtn() {
        findViewById<Button>(R.id.btn_second).apply {
            if (alert?.secondaryButton != null) {
                text = alert!!.secondaryButton!!.text
                setOnClickListener {
                    if (alert!!.secondaryButton!!.actionEvent != null) {
                        MixpanelSDK.trackEvent(alert!!.secondaryButton!!.actionEvent!!)
                    }
                    alertViewModel.onNegativeBtnClicked(this@AlertActivity, alert!!)
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * For NO_NETWORK_CONNECTION alerts, the observer is replaced with one that only finishes on
     * AVAILABLE and ignores every other state; other alert types keep the base behavior.
     */
    override fun observeNetworkChanges() {
        if (alert!!.alertType == AlertType.NO_NETWORK_CONNECTION) {
            networkConnectivityObserver = Observer {
                when (it) {
                    NetworkConnectivityType.AVAILABLE -> {
                        Logger.i(TAG, "network connection is available again")
                        finish()
                    }

                    else -> {}
                }
            }
        } else {
            super.observeNetworkChanges()
        }
    }


    /**
     * Finishes only when alert is non-null and isFinishWhenClickBackButton is true; otherwise the
     * superclass handles the press.
     */
    override fun onBackPressed() {
        if (alert != null && alert!!.isFinishWhenClickBackButton) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
