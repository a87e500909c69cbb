/*
 * Shows an alert for an SDK initialize or open failure. onCreate first reads the two failure
 * reasons from the launching intent, then asks AlertViewModel to build an AlertModel from them and
 * fills the icon, title, message and button with it. The same reasons go back to the view model
 * when the button is tapped, and the model's event name is sent as a host analytics event.
 */
package com.melriro.ui.activities

import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.commons.ui.views.GlassesOnButton
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkInitializeFailureReason
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkOpenFailureReason
import com.melriro.copyglass.R
import com.melriro.managers.analytics.BIEventsManager
import com.melriro.managers.analytics.EventSource
import com.melriro.viewmodels.AlertViewModel

class AlertActivity : BaseActivity() {

    private lateinit var alertViewModel: AlertViewModel

    /**
     * Either reason stays null when the launching intent lacks that extra; both are passed on
     * unchanged.
     */
    private var initFailureReason: GlassesOnSdkInitializeFailureReason? = null
    private var openFailureReason: GlassesOnSdkOpenFailureReason? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alert_page)
        alertViewModel = ViewModelProvider(this)[AlertViewModel::class.java]
        setAlertReason()
        initView()
    }

    private fun setAlertReason() {
        initFailureReason =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "ALERT_PARAM_INIT_FAILURE_REASON",
                    GlassesOnSdkInitializeFailureReason::class.java
                )
            } else {
                // A present extra of another type makes this cast throw ClassCastException; a
                // missing one gives null.
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("ALERT_PARAM_INIT_FAILURE_REASON") as GlassesOnSdkInitializeFailureReason?
            }

        openFailureReason =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "ALERT_PARAM_OPEN_FAILURE_REASON",
                    GlassesOnSdkOpenFailureReason::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("ALERT_PARAM_OPEN_FAILURE_REASON") as GlassesOnSdkOpenFailureReason?
            }
    }

    private fun initView() {
        val alertModel = alertViewModel.buildAlertModel(this, initFailureReason, openFailureReason)
        // When buildAlertModel returns null, nothing in the layout is filled and no event is sent.
        // Inside apply, this is the AlertModel, so the activity is named as this@AlertActivity.
        alertModel?.apply {
            val ivAlertIcon = findViewById<ImageView>(R.id.ivAlertIcon)
            ivAlertIcon.setImageResource(alertModel.icon)
            ColorCustomizationHandler.findAndReplaceImageVectorColor(this@AlertActivity, this.icon, ivAlertIcon)

            findViewById<TextView>(com.talrabex.lensespd.R.id.tvTitle).text = alertModel.title
            findViewById<TextView>(R.id.tvMessage).text = alertModel.message

            val btnContinue = findViewById<GlassesOnButton>(R.id.btnContinue)
            btnContinue.text = alertModel.btnText
            ColorCustomizationHandler.replaceViewBackgroundTintColor(btnContinue)
            btnContinue.setOnClickListener {
                alertViewModel.onAlertBtnClicked(this@AlertActivity,initFailureReason,openFailureReason)
            }
            // Sent once per initView, so a recreated activity, for example after rotation, sends
            // the event again.
            BIEventsManager.getInstance().sendEvent(this@AlertActivity, this.eventName, EventSource.HOST)
        }
    }


}
