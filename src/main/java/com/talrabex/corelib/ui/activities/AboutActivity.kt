/*
 * Builds the About screen from localized text assets and app metadata, and sends link taps to the
 * shared view model. In onCreate the layout is inflated before the view model is created and
 * initView runs, because every later step looks views up by id. initView sets the toolbar title
 * from an asset, then asks setTextFromAssets to fill each label by asset key. It appends the app
 * version to a version label and wires the terms, privacy and powered-by rows to view-model
 * methods that receive this activity. Leaving the screen by back press or toolbar navigation
 * closes it with finish.
 */
package com.talrabex.corelib.ui.activities

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.talrabex.commons.utils.PackageUtils
import com.talrabex.corelib.R
import com.talrabex.corelib.assets.TextAssetsManager
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.ui.viewmodels.BaseViewModel

class AboutActivity : BaseActivity() {

    private val TAG: String = "AboutActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.melriro_activity_about)
        Logger.i(TAG, TAG + ": onCreate")
        // Assigns the inherited viewModel before initView, since the click listeners set up there
        // call it.
        viewModel = ViewModelProvider(this)[BaseViewModel::class.java]
        initView()
    }


    /**
     * The toolbar gets the header text before the body labels are filled, and listeners are
     * attached only after the views have their text.
     */
    private fun initView() {
        val aboutPageHeader =
            TextAssetsManager.get(applicationContext).getStringResource("aboutPage_header")
        initToolBar(aboutPageHeader)
        setTextFromAssets()
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        // The result is the version_annotation string resource followed directly by the value from
        // PackageUtils.getAppVersion, with no separator added here.
        tvVersion.text = getString(R.string.version_annotation) + PackageUtils.getAppVersion(this)
        val tvTerms = findViewById<TextView>(R.id.tv_terms)
        tvTerms.setOnClickListener {
            viewModel.openTermsAndConditionsPage(this)
        }
        val tvPrivacy = findViewById<TextView>(R.id.tv_privacy)
        tvPrivacy.setOnClickListener {
            viewModel.openPrivacyPolicyPage(this)
        }
        val rlPoweredBy = findViewById<RelativeLayout>(R.id.rl_powered_by)
        rlPoweredBy.setOnClickListener {
            viewModel.openPoweredBy(this)
        }
    }

    /**
     * Each label reads one fixed asset key; TextAssetsManager.get is called again for every label
     * rather than stored once.
     */
    private fun setTextFromAssets() {

        val tvAboutTitle = findViewById<TextView>(R.id.tv_about_title)
        tvAboutTitle.text =
            TextAssetsManager.get(applicationContext).getStringResource("aboutPage_title")
        val tvAboutDesc = findViewById<TextView>(R.id.tv_about_desc)
        tvAboutDesc.text =
            TextAssetsManager.get(applicationContext).getStringResource("aboutPage_content")
        // tv_terms and tv_privacy get their text here and their click listeners later in initView.
        val terms = findViewById<TextView>(R.id.tv_terms)
        terms.text =
            TextAssetsManager.get(applicationContext).getStringResource("aboutPage_terms")
        val privacy = findViewById<TextView>(R.id.tv_privacy)
        privacy.text =
            TextAssetsManager.get(applicationContext).getStringResource("aboutPage_privacy")
        val tvPoweredBy = findViewById<TextView>(R.id.tv_powered_by)
        tvPoweredBy.text =
            TextAssetsManager.get(applicationContext).getStringResource("aboutPage_powered_by")
        val tvManufacturer = findViewById<TextView>(R.id.tv_manufacturer)
        tvManufacturer.text =
            TextAssetsManager.get(applicationContext)
                .getStringResource("aboutPage_manufacturer_title")
        val tvManufacturerName = findViewById<TextView>(R.id.tv_manufacturer_name)
        tvManufacturerName.text =
            TextAssetsManager.get(applicationContext)
                .getStringResource("aboutPage_manufacturer_name")
        val tvManufacturerPlace = findViewById<TextView>(R.id.tv_manufacturer_place)
        tvManufacturerPlace.text =
            TextAssetsManager.get(applicationContext)
                .getStringResource("aboutPage_manufacturer_place")
        val tvAuthorized = findViewById<TextView>(R.id.tv_authorized)
        tvAuthorized.text =
            TextAssetsManager.get(applicationContext)
                .getStringResource("aboutPage_authorized_rep_title")
        val tvAuthorizedText = findViewById<TextView>(R.id.tv_authorized_text)
        tvAuthorizedText.text =
            TextAssetsManager.get(applicationContext).getStringResource("aboutPage_authorized_rep")
        val proctedBy = findViewById<TextView>(R.id.tv_protected_by)
        proctedBy.text =
            TextAssetsManager.get(applicationContext)
                .getStringResource("aboutPage_protected_by_title")
        val proctedByText = findViewById<TextView>(R.id.tv_protected_by_text)
        proctedByText.text =
            TextAssetsManager.get(applicationContext).getStringResource("aboutPage_protected_by")
    }

    /**
     * Finishes directly instead of calling the superclass, so any back handling in BaseActivity is
     * skipped.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Sets the title only when the layout has a toolbar, then passes the toolbar to
     * setSupportActionBar either way; the up arrow is turned on only if an action bar exists.
     */
    private fun initToolBar(title: String) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            toolbar.title = title
        }
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // The navigation icon finishes the activity, the same as a back press.
        toolbar?.setNavigationOnClickListener {
            finish()
        }
    }
}
