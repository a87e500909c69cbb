package com.melriro.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeParams
import com.talrabex.corelib.sdk.api.entities.Prescription
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkOpenException
import com.talrabex.lensespd.R as LensesPdR
import com.melriro.copyglass.R
import com.melriro.listeners.GlassesOnOpenSdkListener
import com.melriro.managers.analytics.BIEventsManager
import com.melriro.managers.analytics.EventSource
import com.melriro.utils.GlassesOnUtils
import com.melriro.viewmodels.SelectionFlowViewModel
import com.melriro.viewmodels.SelectionFlowViewModel.PageFlow
import java.util.Date

/**
 * Selection Flow Activity displays flows from one up to three. For each flow matches suited xml layout that
 * supports the given flow.
 */
class SelectionFlowActivity : BaseActivity(), View.OnClickListener {

    private lateinit var currentFlow: PageFlow
    private val TAG = "SelectionFlowActivity"
    private lateinit var selectionFlowViewModel: SelectionFlowViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        selectionFlowViewModel = ViewModelProvider(this)[SelectionFlowViewModel::class.java]
        // Runs on every onCreate, including when the activity is recreated.
        selectionFlowViewModel.requestNotificationsPermission(this)

        // Both setLayoutByFlow() and initView() branch on currentFlow, so it must be set here,
        // before either runs.
        currentFlow = selectionFlowViewModel.getNumberOfFlows()

        //send event to BI.
        BIEventsManager.getInstance()!!.sendEvent(this, "Start Page View", EventSource.HOST)

        // The layout must be set before initView(), whose findViewById lookups only resolve
        // against the inflated layout for this flow.
        setLayoutByFlow()

        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first.
        selectionFlowViewModel.processDiedInBackground(this)
    }

    /**
     * Determines what layout files will be viewed to display according to the given flow.
     */
    private fun setLayoutByFlow() {
        when (currentFlow) {
            PageFlow.ONE_FLOW -> {
                setContentView(R.layout.activity_selection_flow)
            }
            // For the expected flow (full flow/un supported flow) - decide which card view to show.
            PageFlow.TWO_FLOW -> {
                setContentView(R.layout.activity_selection_two_flow)
                val svFullFlow = findViewById<CardView>(R.id.cvFullFlow)
                val svUnSupportedFlow = findViewById<CardView>(R.id.cvUnSupportedFlow)
                // Only TWO_FLOW checks device support. When lenses are unsupported, the full-flow
                // card is replaced by the not-supported card, and the event is sent once per
                // layout setup.
                if (!GlassesOnUtils.isLensesSupportedForDevice(applicationContext)) {
                    //hide full flow card
                    svFullFlow.visibility = View.GONE
                    //show not supported card
                    svUnSupportedFlow.visibility = View.VISIBLE
                    //send event to BI.
                    BIEventsManager.getInstance()!!.sendEvent(
                        applicationContext,
                        "Device Not Supported",
                        EventSource.HOST
                    )
                }
            }
            PageFlow.THREE_FLOW -> {
                setContentView(R.layout.activity_selection_three_flow)
            }
        }
    }

    private fun initView() {
        //init button according to current flow
        initStartScanBtn()
        //init images according to current flow
        initImages()
        setDisclaimerText()
    }

    /**
     * view setup
     */
    private fun initStartScanBtn() {
        when (currentFlow) {
            PageFlow.ONE_FLOW -> {
                //set callback to open sdk
                val startScanButton = findViewById<Button>(R.id.btnStartScan)
                startScanButton.setOnClickListener(this)
                ColorCustomizationHandler.replaceViewBackgroundTintColor(startScanButton)
            }
            PageFlow.TWO_FLOW -> {
                val startScanButton = findViewById<Button>(R.id.btnStartScan)
                startScanButton.setOnClickListener(this)
                ColorCustomizationHandler.replaceViewBackgroundTintColor(startScanButton)
                val startPdButton = findViewById<Button>(R.id.btnStartPd)
                startPdButton.setOnClickListener(this)
                ColorCustomizationHandler.replaceViewBackgroundTintColor(startPdButton)
            }
            PageFlow.THREE_FLOW -> {
                val startSingleScanButton = findViewById<Button>(R.id.btnStartSingleScan)
                startSingleScanButton.setOnClickListener(this)
                ColorCustomizationHandler.replaceViewBackgroundTintColor(startSingleScanButton)
                val startMultiScanButton = findViewById<Button>(R.id.btnStartMultiScan)
                startMultiScanButton.setOnClickListener(this)
                ColorCustomizationHandler.replaceViewBackgroundTintColor(startMultiScanButton)
                val startPdButton = findViewById<Button>(R.id.btnStartPd)
                startPdButton.setOnClickListener(this)
                ColorCustomizationHandler.replaceViewBackgroundTintColor(startPdButton)
            }
        }
    }

    /**
     * view setup
     */
    private fun initImages() {
        // ivRxImage is used in every flow, so all three layouts must contain it.
        val ivRx = findViewById<ImageView>(R.id.ivRxImage)
        ivRx.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        ColorCustomizationHandler.findAndReplaceImageVectorColor(this, R.drawable.ic_rx, ivRx)
        // This lookup happens in every flow, but the view is only touched for TWO_FLOW and
        // THREE_FLOW, so the ONE_FLOW layout need not contain it.
        val ivRxPd = findViewById<ImageView>(R.id.ivRxImagePd)
        if (currentFlow === PageFlow.TWO_FLOW || currentFlow === PageFlow.THREE_FLOW) {
            ivRxPd.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
            ColorCustomizationHandler.findAndReplaceImageVectorColor(this, LensesPdR.drawable.ic_pd, ivRxPd)
        }
    }

    /**
     * This also runs after finish() in onError, so the SDK and app services are closed whenever
     * this screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        //close sdk and app services
        selectionFlowViewModel.closeSDKAndAppServices(this)
    }

    override fun onClick(v: View?) {
        // Only the buttons wired in initStartScanBtn() use this listener. Any other id falls
        // through without action.
        when (v!!.id) {
            R.id.btnStartMultiScan -> {
                //send event to BI.
                BIEventsManager.getInstance()!!.sendEvent(this, "Start Multi Scan Button Click", EventSource.HOST)
                //call to open sdk server at multi flow
                openSdk(GlassesOnSdkFlow.LENSES_MULTI_FOCAL)
            }
            R.id.btnStartPd -> {
                //send event to BI.
                BIEventsManager.getInstance()!!.sendEvent(this, "Start Pd Scan Button Click", EventSource.HOST)
                //call to open sdk server at pd flow
                openSdk(GlassesOnSdkFlow.PUPILS_DISTANCE)
            }
            R.id.btnStartScan -> {
                //send event to BI.
                BIEventsManager.getInstance()!!.sendEvent(this, "Start Scan Button Click", EventSource.HOST)
                //call to open sdk server at simple flow
                openSdk(GlassesOnSdkFlow.LENSES_AND_PUPILS)
            }
            // Opens the same LENSES_AND_PUPILS flow as btnStartScan. Only the BI event name
            // differs.
            R.id.btnStartSingleScan -> {
                //send event to BI.
                BIEventsManager.getInstance()!!.sendEvent(this, "Start Single Scan Button Click", EventSource.HOST)
                //call to open sdk server at simple flow
                openSdk(GlassesOnSdkFlow.LENSES_AND_PUPILS)
            }
        }
    }

    /**
     * Open SDK function according to given GlassesOnSdkFlow
     *
     * @param sdkFlow
     */
    private fun openSdk(sdkFlow: GlassesOnSdkFlow) {
        selectionFlowViewModel.openSDK(
            this,
            sdkFlow,
            object : GlassesOnOpenSdkListener {

                // The prescription argument is not read here. Only showResultPage() decides what
                // comes next.
                override fun onResults(prescription: Prescription?) {
                    // showResultPage() means the SDK shows its own result page, and the rate us
                    // popup comes over it; otherwise the app opens its result page
                    if (selectionFlowViewModel.showResultPage()) {
                        showRateUsPopup()
                    } else {
                        startActivity(Intent(this@SelectionFlowActivity, ResultActivity::class.java))
                    }
                }

                override fun onError(glassesOnSdkOpenException: GlassesOnSdkOpenException?) {
                    // finish() only marks this activity as finishing, so the startActivity below
                    // still works. Back from AlertActivity will not return here.
                    finish()
                    val intent = Intent(this@SelectionFlowActivity, AlertActivity::class.java)
                    // If the exception is null, the extra is stored as null.
                    intent.putExtra(
                        "ALERT_PARAM_OPEN_FAILURE_REASON", glassesOnSdkOpenException?.failureReason
                    )
                    startActivity(intent)
                }

                // These SDK callbacks have no effect on this screen.
                override fun onReminderNotificationSchedule(date: Date) {
                }

                override fun onUserNeedsSupport() {
                }

                override fun onSdkDataHasChanged(glassesOnInitializeParams: GlassesOnInitializeParams?) {
                }

                override fun onSdkTerminated() {
                }

                override fun onSdkClosed(reason: GlassesOnSdkCloseReason?) {
                }

                override fun onSdkRestarted() {
                }
            }
        )
    }
}
