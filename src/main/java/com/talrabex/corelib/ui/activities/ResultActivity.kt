/*
 * Shows the final prescription result and picks which result view to fill from the prescription
 * type. The PD type fills the PD result block, PD_LENSES uses the inherited lenses view, and any
 * other type shows only the main title. After that, an optional banner from the view model fades
 * in after a delay. Its display and its clicks are tracked with Mixpanel, and a click hands the
 * banner link to the view model.
 */
package com.talrabex.corelib.ui.activities

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.corelib.R
import com.talrabex.corelib.pages.entities.PrescriptionType
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.ui.viewmodels.ResultViewModel

class ResultActivity : BaseResultActivity() {

    private val TAG = ResultActivity::class.java.simpleName
    private lateinit var resultViewModel: ResultViewModel
    /**
     * This is the delay in milliseconds between starting the banner animation and the start of its
     * fade-in, which is 3 seconds.
     */
    private val BANNER_FADE_IN_START_OFFSET_MS = 3000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.melriro_sdk_activity_result)
        Logger.i(TAG, "ResultActivity: onCreate")
        resultViewModel = ViewModelProvider(this)[ResultViewModel::class.java]
        // This is the same guard as on the interim screen, and returning skips both initView and
        // showBanner.
        if (prescriptionPageParameters?.prescription == null) {
            resultViewModel.missingPrescriptionParameters(this)
            return
        }
        initView()
        showBanner()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_main_title).text =
            prescriptionPageParameters?.mainTitle
        // A null type falls into the else branch, like any other unhandled type.
        when (prescriptionPageParameters?.type) {
            PrescriptionType.PD -> initPdView()
            PrescriptionType.PD_LENSES -> initPdLensesView(
                resultViewModel.buildPdLensesResultModel(
                    prescriptionPageParameters!!
                )
            )

            else -> {
                // Nothing to show for other types
            }
        }
    }

    private fun initPdView() {
        val pdResultModel = resultViewModel.buildPdResultModel(prescriptionPageParameters!!)
        // This container is made visible only on the PD path.
        findViewById<View>(R.id.l_pd_result).let { pdResult ->
            pdResult.visibility = View.VISIBLE
            pdResult.findViewById<TextView>(R.id.tv_pd_result_title).text =
                pdResultModel.pdResultTitle
            pdResult.findViewById<TextView>(R.id.tv_pd_title).text = pdResultModel.pdTitle
            pdResult.findViewById<TextView>(R.id.tv_pd).text = pdResultModel.pd
            // The ic_pd vector is recolored into this image view with the custom color.
            pdResult.findViewById<ImageView>(R.id.iv_pd_result).let { imageView ->
                ColorCustomizationHandler.findAndReplaceImageVectorColor(
                    this, R.drawable.ic_pd, imageView
                )
            }
        }
    }

    private fun showBanner() {
        // A null result means no banner is set up, and no banner event is tracked.
        val bannerImage = resultViewModel.getBannerDetails(this)
        bannerImage?.let {
            val ivBanner = findViewById<ImageView>(R.id.iv_banner)
            ivBanner.setImageResource(it.resultBanner)
            ivBanner.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(this, R.anim.melriro_sdk_fade_in)
            // With this offset the fade-in begins 3000 ms after startAnimation, which is about 3
            // seconds after the screen is built.
            animation.startOffset = BANNER_FADE_IN_START_OFFSET_MS
            ivBanner.startAnimation(animation)
            // This page-view event fires right away when the banner is set up, not when the
            // delayed fade-in starts.
            MixpanelSDK.trackEvent(
                "pv mobile affiliation offer",
                "affiliation offer",
                MixpanelEventType.PV,
                MixpanelCategory.SERENITY
            )
            // A click tracks the action event first and then passes the banner link to the view
            // model.
            ivBanner.setOnClickListener {
                MixpanelSDK.trackEvent(
                    "act mobile affiliation offer",
                    "affiliation offer",
                    MixpanelEventType.ACT,
                    MixpanelCategory.SERENITY
                )
                resultViewModel.onBannerClicked(this, bannerImage.link)
            }
        }
    }
}
