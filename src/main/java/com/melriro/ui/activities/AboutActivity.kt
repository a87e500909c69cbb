/*
 * Shows the about screen: a toolbar titled About, a logo chosen by host site, the app version, and
 * terms, privacy and powered-by links that each hand off to GlassesOnViewModel with this activity
 * as context. The view model also decides whether the regulation-symbols block or the patent block
 * is shown. Three texts are passed to ColorCustomizationHandler.replaceTextColor.
 */
package com.melriro.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.talrabex.commons.environment.GlassesOnHostSite
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.commons.utils.PackageUtils
import com.melriro.copyglass.R
import com.melriro.managers.BuildConfigWrapper
import com.melriro.viewmodels.GlassesOnViewModel

class AboutActivity : BaseActivity() {

    private lateinit var glassesOnViewModel: GlassesOnViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // Same owner and same class key, so this is the instance BaseActivity.onCreate already
        // created, not a second view model.
        glassesOnViewModel = ViewModelProvider(this)[GlassesOnViewModel::class.java]
        initView()
    }

    private fun initView() {
        initToolBar(getString(R.string.about))
        // Only the EU host site swaps the logo; any other site keeps the one set in the layout.
        if (BuildConfigWrapper.hostSite == GlassesOnHostSite.EU) {
            findViewById<ImageView>(R.id.iv_about_logo).setImageResource(R.drawable.ic_about_logo_eu)
        }
        // The prefix string and the version are joined with no separator, so a prefix "v" with
        // version 2.1.0 would read "v2.1.0".
        findViewById<TextView>(com.talrabex.lensespd.R.id.tv_version).text =
            "${getString(R.string.v)}${PackageUtils.getAppVersion(this)}"

        findViewById<TextView>(com.talrabex.lensespd.R.id.tv_terms).setOnClickListener {
            glassesOnViewModel.onTermsAndConditionsClicked(this)
        }
        findViewById<TextView>(com.talrabex.lensespd.R.id.tv_privacy).setOnClickListener {
            glassesOnViewModel.onPrivacyPolicyClicked(this)
        }
        findViewById<RelativeLayout>(com.talrabex.lensespd.R.id.rl_powered_by).setOnClickListener {
            glassesOnViewModel.onPoweredByClicked(this)
        }
        val tvRegulationSymbols = findViewById<LinearLayout>(R.id.ll_regulation_symbols)
        val tvPatent = findViewById<LinearLayout>(R.id.ll_patent)
        // Exactly one of the two blocks is visible: regulation symbols when the view model allows
        // them, the patent block otherwise.
        if (glassesOnViewModel.showRegulationSymbols()) {
            tvRegulationSymbols.visibility = View.VISIBLE
            tvPatent.visibility = View.GONE
        } else {
            tvRegulationSymbols.visibility = View.GONE
            tvPatent.visibility = View.VISIBLE
        }

        ColorCustomizationHandler.replaceTextColor(findViewById<TextView>(com.talrabex.lensespd.R.id.tv_manufacturer))
        ColorCustomizationHandler.replaceTextColor(findViewById<TextView>(com.talrabex.lensespd.R.id.tv_authorized))
        ColorCustomizationHandler.replaceTextColor(findViewById<TextView>(com.talrabex.lensespd.R.id.tv_protected_by))
    }

}
