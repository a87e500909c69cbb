/*
 * Serves as the shared base for the app's screens. attachBaseContext runs before onCreate, so the
 * locale wrapping and ColorCustomizationHandler.init happen before any subclass inflates or
 * recolours views; onCreate then obtains the GlassesOnViewModel that subclasses share through
 * ViewModelProvider. onStart wires the overflow menu found in the subclass layout, and onResume
 * and regained focus hide the system UI again. Subclasses call the helpers for the toolbar, the
 * clickable disclaimer, the delayed rate-us flow and reopening the SDK.
 */
package com.melriro.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.commons.ui.colorCustomization.models.ColorCustomizationDefaults
import com.talrabex.commons.ui.colorCustomization.models.ColorCustomizationThemeData
import com.talrabex.commons.ui.views.GlassesOnTextViewLight
import com.talrabex.commons.utils.TextUtils
import com.talrabex.commons.utils.WindowUtils
import com.talrabex.corelib.sdk.GlassesOnSDK
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkOpenException
import com.talrabex.corelib.sdk.api.preferences.GlassesOnHostPreferences
import com.talrabex.corelib.sdk.logs.Logger
import com.melriro.copyglass.R
import com.melriro.managers.LocaleHelper
import com.melriro.managers.RateUsHelper
import com.melriro.managers.SupportManager
import com.melriro.managers.analytics.BIEventsManager
import com.melriro.managers.analytics.EventSource
import com.melriro.viewmodels.GlassesOnViewModel

open class BaseActivity : AppCompatActivity() {
    /**
     * Null when the layout has no ivDotsAppMenu view; then no menu is wired.
     */
    private var ivMenu: ImageButton? = null
    private lateinit var glassesOnViewModel: GlassesOnViewModel
    private val TAG = "BaseActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        glassesOnViewModel = ViewModelProvider(this)[GlassesOnViewModel::class.java]
    }

    override fun onStart() {
        super.onStart()
        // Runs after the subclass's onCreate has called setContentView, so the menu view can be
        // found; each start sets the listener again.
        initPopupMenu()
    }

    override fun onResume() {
        super.onResume()
        hideSystemUIShowTransitionOnSwipe()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only on gaining focus, for example after the popup menu or a dialog closes, is the
        // system UI hidden again.
        if (hasFocus) {
            hideSystemUIShowTransitionOnSwipe()
        }
    }

    private fun hideSystemUIShowTransitionOnSwipe() {
        WindowUtils.hideSystemUIShowTransitionOnSwipe(this)
    }

    private fun initPopupMenu() {
        ivMenu = findViewById(R.id.ivDotsAppMenu)
        ivMenu?.setOnClickListener {
            // ivMenu is the view just clicked, so it is non-null here; the popup anchors to it.
            val popup = PopupMenu(this, ivMenu!!, Gravity.RIGHT)
            popup.menuInflater.inflate(R.menu.menu, popup.menu)

            WindowUtils.stickSystemUI(this)

            popup.setOnMenuItemClickListener { item: MenuItem? ->
                when (item!!.itemId) {
                    com.talrabex.lensespd.R.id.menuItemAbout -> {
                        BIEventsManager.getInstance()
                            .sendEvent(this, "About Us Click", EventSource.HOST)
                        startActivity(Intent(this, AboutActivity::class.java))
                    }

                    R.id.menuItemContactUs -> {
                        SupportManager.openSupport(this, "host_menu")
                    }
                }
                // True marks every click as handled, including items matched by neither branch.
                return@setOnMenuItemClickListener true
            }

            popup.show()
        }
    }

    fun showRateUsPopup() {
        // The view model decides whether to schedule at all; when it says no, nothing is posted.
        if (glassesOnViewModel.showRateUsPopup()) {
            // 6 * 1000 = 6000 ms, so the flow starts six seconds after the call, on the main
            // thread.
            val delayMillis = (6 * 1000).toLong()
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    // When the result page is shown, the flow runs on the SDK's current activity
                    var activity: FragmentActivity = this
                    if (glassesOnViewModel.showResultPage()) {
                        val appCompatActivity =
                            GlassesOnSDK.get(applicationContext).currentSdkActivity
                        // A null current SDK activity, or one that is not a FragmentActivity,
                        // throws at this cast, and the catch below only logs it.
                        activity = appCompatActivity as FragmentActivity
                    }
                    RateUsHelper.startRateUsFlow(activity)
                } catch (e: Throwable) {
                    Log.e(TAG, "showRateUsDialog failure", e)
                }
            }, delayMillis)
        }
    }

    /**
     * Opens the flow when the SDK is initialized, with the listener the SDK already holds (the one
     * of the screen that opened it before), as GlassesOnSDK.restart does; otherwise, or when the
     * SDK refuses, it only logs.
     */
    fun openSdkIfReadyToContinue(sdkFlow: GlassesOnSdkFlow) {
        val sdk = GlassesOnSDK.get(applicationContext)
        if (!sdk.isInitialized) {
            Logger.w(TAG, "openSdkIfReadyToContinue: SDK not initialized, $sdkFlow not opened")
            return
        }
        try {
            sdk.open(this, sdkFlow, sdk.sdkListener)
        } catch (e: GlassesOnSdkOpenException) {
            Logger.e(TAG, "openSdkIfReadyToContinue failed", e)
        }
    }

    protected fun initToolBar(title: String) {
        val toolbar = findViewById<Toolbar>(com.talrabex.lensespd.R.id.toolbar)
        // findViewById returns null for layouts without a toolbar, in which case nothing is set
        // up.
        toolbar?.let {
            toolbar.title = title
            setSupportActionBar(toolbar)
            // setSupportActionBar has just installed the toolbar, so the action bar exists; the up
            // arrow finishes the activity through the listener below.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            it.setTitleTextColor(ColorCustomizationHandler.getBrandColor(this))
            toolbar.setNavigationOnClickListener {
                finish()
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context with LocaleHelper makes this activity's resources resolve in
        // the chosen locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase))

        val branch = GlassesOnHostPreferences.getInstance(newBase).branchIOSData
        // No stored branch data, or no theme in it, gives null, which is passed to init alongside
        // the defaults.
        val branchData = branch?.theme?.let {
            ColorCustomizationThemeData(
                it.brandColor,
                it.lightColor,
                it.darkColor,
                it.darkestColor,
                it.logoUrl
            )
        }

        val defaults = ColorCustomizationDefaults(
            com.talrabex.lensespd.R.color.GLASSESON_CONFIG_COLOR_PRIMARY, 0, 0, 0, 0
        )
        ColorCustomizationHandler.init(defaults, branchData)
    }

    /**
     * Builds the main text followed by the terms and policy texts, and makes the terms and policy
     * parts clickable, each calling the matching view model handler.
     */
    fun setDisclaimerText() {
        val mainText = getString(R.string.by_continuing_you_accept_the)
        val termsText = getString(R.string.terms_of_use)
        val policyText = getString(R.string.privacy_policy)
        val tv = findViewById<GlassesOnTextViewLight>(R.id.tvTerms)
        try {
            val termsTextClickAction = TextUtils.TextAction(
                termsText, null, true, {
                    glassesOnViewModel.onTermsAndConditionsClicked(this)
                }
            )
            val policyTextClickAction = TextUtils.TextAction(
                policyText, null, true, {
                    glassesOnViewModel.onPrivacyPolicyClicked(this)
                }
            )
            val actions = ArrayList<TextUtils.TextAction>()
            actions.add(termsTextClickAction)
            actions.add(policyTextClickAction)

            val source = "$mainText $termsText and $policyText"
            val ss = TextUtils.spanText(source, actions)
            tv.text = ss
            // Without LinkMovementMethod the clickable spans would not receive taps.
            tv.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            Logger.e(TAG, "Error creating disclaimer")
        }
    }
}
