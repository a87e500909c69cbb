/*
 * Shows an alert that arrives as a serialized Alert extra in the launching intent: its icon,
 * title, message and an optional continue button. setAlertDetails must run before initView,
 * because initView reads the alert with !!. Pressing the continue button and pressing back both
 * end in the same view model call, actionBtnClickedWhenProcessDied. Pressing the button also sends
 * the button's analytics event first when one is set.
 */
package com.talrabex.corelib.ui.activities

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import androidx.lifecycle.ViewModelProvider

import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.commons.utils.WindowUtils
import com.talrabex.corelib.R
import com.talrabex.corelib.pages.entities.Alert
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.ui.viewmodels.AlertViewModel

class ProcessDiedInBackgroundActivity : AppCompatActivity() {

    private val TAG = ProcessDiedInBackgroundActivity::class.java.simpleName
    private lateinit var alertViewModel: AlertViewModel
    /**
     * This stays null until setAlertDetails reads the intent, and every later read depends on
     * that.
     */
    private var alert: Alert? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.melriro_sdk_activity_process_has_died_alert)
        Logger.i(TAG, "AlertActivity: onCreate")

        alertViewModel = ViewModelProvider(this)[AlertViewModel::class.java]
        // This order is required, because initView and initContinueBtn read the alert that
        // setAlertDetails fills.
        setAlertDetails()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Hiding the system UI is reapplied on each resume rather than once in onCreate.
        WindowUtils.hideSystemUIShowTransitionOnSwipe(this)
    }

    private fun setAlertDetails() {
        // From API 33 the typed overload is used. Older versions use the untyped call and cast to
        // Alert. In either case the intent must carry an Alert under this key for initView to
        // work.
        alert = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "INTENT_PARAM_ALERT_OBJECT", Alert::class.java
            )
        } else {
            intent.getSerializableExtra("INTENT_PARAM_ALERT_OBJECT") as Alert
        }
    }

    private fun initView() {
        // Set the icon and change its color
        findViewById<ImageView>(R.id.iv_alert).let { ivAlert ->
            ivAlert.setImageResource(alert!!.iconResource)
            // The same icon resource is passed in, so its vector color can be replaced by the
            // configured custom color.
            ColorCustomizationHandler.findAndReplaceImageVectorColor(
                this, alert!!.iconResource, ivAlert
            )
        }

        findViewById<TextView>(R.id.tv_title).let { tvTitle ->
            tvTitle.text = alert!!.title
        }
        findViewById<TextView>(R.id.tv_message).let { tvMessage ->
            tvMessage.text = alert!!.message
        }

        initContinueBtn()
    }

    private fun initContinueBtn() {
        findViewById<Button>(R.id.btn_continue).let {
            // When the alert has no button, the button is removed from the layout with GONE
            // instead of being left empty.
            if (alert?.button != null) {
                it.text = alert!!.button.text
                ColorCustomizationHandler.replaceViewBackgroundTintColor(it)

                it.setOnClickListener {
                    // Tracking happens only when the button defines an action event, but the view
                    // model action runs on every click.
                    if (alert!!.button.actionEvent != null) {
                        MixpanelSDK.trackEvent(alert!!.button.actionEvent!!)
                    }
                    alertViewModel.actionBtnClickedWhenProcessDied(this)
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * super is not called, so the default back navigation never happens, and back behaves like the
     * continue button.
     */
    override fun onBackPressed() {
        alertViewModel.actionBtnClickedWhenProcessDied(this)
    }
}
