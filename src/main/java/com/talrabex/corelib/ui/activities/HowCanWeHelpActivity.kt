/*
 * Shows a help choice screen whose title and two button labels come from TextAssetsManager keys
 * and whose QR image and button tints come from ColorCustomizationHandler. The first button ends
 * the screen with RESULT_OK for the caller, the second hands control to the view model's reminder
 * handler, and back closes it without a result.
 */
package com.talrabex.corelib.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.corelib.R
import com.talrabex.corelib.assets.TextAssetsManager
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.ui.viewmodels.BaseViewModel

class HowCanWeHelpActivity : BaseActivity() {

    private val TAG = HowCanWeHelpActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.melriro_sdk_activity_how_can_we_help)
        Logger.i(TAG, "HowCanWeHelpActivity: onCreate")

        // Assigns the viewModel property inherited from BaseActivity; it must be set before the
        // reminder button can be clicked.
        viewModel = ViewModelProvider(this).get(BaseViewModel::class.java)

        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)
            .setText(TextAssetsManager.get(this).getStringResource("howCanWeHelpPage_HowCanWeHelp_title"))

        ColorCustomizationHandler.findAndReplaceImageVectorColor(this, R.drawable.ic_for_pairing, findViewById(R.id.iv_qr))

        initCantFindQRBtn()
        initNotFrontComputerBtn()
    }

    private fun initCantFindQRBtn() {
        val btn = findViewById<Button>(R.id.btn_cant_find_qr)
        btn.setText(TextAssetsManager.get(this).getStringResource("howCanWeHelpPage_ICantFindQR_mainButton"))
        ColorCustomizationHandler.replaceViewBackgroundTintColor(btn)
        btn.setOnClickListener {
            val returnIntent = Intent()
            // An empty intent is returned, so the caller learns the choice only from RESULT_OK.
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }

    private fun initNotFrontComputerBtn() {
        val btn = findViewById<Button>(R.id.btn_not_front_computer)
        btn.setText(TextAssetsManager.get(this).getStringResource("howCanWeHelpPage_ImNotInFrontOfAComputer_secondaryButton"))
        ColorCustomizationHandler.replaceViewBackgroundTintColor(btn)
        btn.setOnClickListener {
            // This listener does not finish the activity; anything further is up to the view
            // model.
            viewModel.onReminderBtnClicked(this)
        }
    }

    override fun onBackPressed() {
        // No result is set, so the caller receives Activity's default canceled result.
        finish()
    }

}
