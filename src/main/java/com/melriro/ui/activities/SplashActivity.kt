/*
 * Shows a splash screen while start-up work runs: it applies config from the launch intent, sets
 * the base font, then waits for the remote config fetch before it initializes the SDK and app
 * services. The view model drives the progress bar through an observable and decides whether the
 * regulation icon shows. When initialization succeeds, the selection or onboarding screen opens
 * and the splash finishes; when it fails, the alert screen opens with the failure reason. Resume
 * and stop pass this activity to the view model to remove or schedule the unfinished-flow
 * notification.
 */
package com.melriro.ui.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.talrabex.commons.ui.fonts.FontsManager
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException
import com.talrabex.corelib.sdk.config.ExternalConfigIntentHandler
import com.talrabex.lensespd.R as LensesPdR
import com.melriro.copyglass.R
import com.melriro.managers.BuildConfigWrapper
import com.melriro.managers.analytics.BIEventsManager
import com.melriro.managers.analytics.EventSource
import com.melriro.utils.Preferences
import com.melriro.viewmodels.SplashViewModel
import androidx.lifecycle.ViewModelProvider

class SplashActivity : AppCompatActivity() {
    private val TAG = "SplashActivity"
    private var isRequestingPermission: Boolean = false
    private lateinit var splashViewModel: SplashViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //apply external SDK config passed in the launch intent
        ExternalConfigIntentHandler.get().handle(applicationContext, intent)

        // assign the app base font
        val fontsManager = FontsManager.getInstance()
        fontsManager.setFont(BuildConfigWrapper.appBaseFont)

        setContentView(R.layout.activity_splash)

        splashViewModel = ViewModelProvider(this)[SplashViewModel::class.java]

        // initView runs only after setContentView and the view model assignment, because it looks
        // up views in the inflated layout and observes the view model; the remote config fetch
        // comes last, so the listener in initSDKAndAppServices always has both in place.
        initView()
        fetchFBRemoteConfigData()
    }

    override fun onResume() {
        super.onResume()
        splashViewModel.removeUnfinishedFlowNotification(this)
    }

    /**
     * onStop schedules the unfinished-flow notification and onResume removes it, so the
     * notification is only scheduled while the screen is out of the foreground.
     */
    override fun onStop() {
        super.onStop()
        splashViewModel.unfinishedFlowSchedulePushNotification(this)
    }

    private fun initView() {

        //observe on progressbar changes
        val progressBar = findViewById<ProgressBar>(LensesPdR.id.pbLoading)
        splashViewModel.getProgressObservable()
            .observe(
                this
            ) { progressBarModel ->
                //logic update progressBar
                progressBar.progress = progressBarModel.progress
                // Only a value of exactly 100 switches the tint to teal; nothing resets it, so the
                // bar keeps that tint even if a later value is lower.
                if (progressBarModel.progress == 100) {
                    progressBar.progressTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this@SplashActivity,
                            R.color.teal_700
                        )
                    )
                }
            }
        val logo = findViewById<ImageView>(R.id.iv_logo)
        logo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))

        //set CE and MD icon visibility according to app base flavor
        val ceIcon: ImageView = findViewById(R.id.iv_ce_md)
        // The CE and MD icon is shown or removed from layout purely on the view model's answer;
        // GONE also frees its space.
        if (splashViewModel.showRegulationSymbols()) {
            ceIcon.visibility = View.VISIBLE
        } else {
            ceIcon.visibility = View.GONE
        }
    }


    /**
     * fetch remote config data from Firebase.
     */
    private fun fetchFBRemoteConfigData() {
        // Every value the returned LiveData emits while this activity is started calls
        // initSDKAndAppServices; the emitted value itself is ignored.
        splashViewModel.fetchFBRemoteConfigData(this).observe(this) {
            initSDKAndAppServices()
        }
    }

    /**
     * init SDK module and AppServices.
     */
    private fun initSDKAndAppServices() {
        // The splash page view event below is sent right after this call is made, whatever the
        // outcome of initialization.
        splashViewModel.initSDKAndAppServices(
            this,
            object : GlassesOnSdkInitializeListener {
                override fun onSuccess(isFlowSupportedObjectList: List<IsFlowSupportedObject>?) {
                    //navigate to the next activity
                    if (Preferences.getInstance(applicationContext).isShowOnboarding()) {
                        startActivity(
                            Intent(
                                this@SplashActivity,
                                SelectionFlowActivity::class.java
                            )
                        )
                    } else {
                        startActivity(
                            Intent(
                                this@SplashActivity,
                                OnBoardingActivity::class.java
                            )
                        )
                    }

                    //send event to BI.
                    BIEventsManager.getInstance()!!.sendEvent(
                        this@SplashActivity,
                        "app launched",
                        EventSource.HOST,
                        null
                    )

                    // Finishing after the next screen starts removes the splash from the back
                    // stack, so Back does not return to it.
                    finish()
                }

                override fun onFailure(exception: GlassesOnSdkInitializeException?) {
                    // The failure reason is sent to AlertActivity as an extra under
                    // ALERT_PARAM_INIT_FAILURE_REASON, and the splash then finishes.
                    val intent = Intent(this@SplashActivity, AlertActivity::class.java)
                    intent.putExtra(
                        "ALERT_PARAM_INIT_FAILURE_REASON",
                        exception!!.failureReason
                    )
                    startActivity(intent)
                    finish()
                }
            }
        )

        //send event to BI
        BIEventsManager.getInstance()!!.sendEvent(
            this,
            "splash page view",
            EventSource.HOST,
            null
        )
    }
}
