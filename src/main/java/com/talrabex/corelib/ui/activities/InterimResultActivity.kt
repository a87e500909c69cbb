/*
 * Shows the initial PD and lenses results while a tilt-percentage service runs, and closes itself
 * once that service reports a tilt status. It relies on prescriptionPageParameters and
 * initPdLensesView inherited from BaseResultActivity. If no prescription is present, the view
 * model handles it and no view is set up.
 */
package com.talrabex.corelib.ui.activities

import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.talrabex.corelib.R
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.ui.viewmodels.InterimResultViewModel

class InterimResultActivity : BaseResultActivity() {

    private val TAG = InterimResultActivity::class.java.simpleName
    private lateinit var interimResultViewModel: InterimResultViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.melriro_sdk_activity_interim_result)
        Logger.i(TAG, "InterimResultActivity: onCreate")
        interimResultViewModel = ViewModelProvider(this)[InterimResultViewModel::class.java]
        // Returning here keeps initView from running, since initView dereferences
        // prescriptionPageParameters with !!.
        if (prescriptionPageParameters?.prescription == null) {
            interimResultViewModel.missingPrescriptionParameters(this)
            return
        }
        initView()
    }

    private fun initView() {
        val pdLensesResultModel =
            interimResultViewModel.buildPdLensesResultModel(prescriptionPageParameters!!)
        pdLensesResultModel.pdLensesResultTitle = getString(R.string.initial_results)
        initPdLensesView(pdLensesResultModel)
        findViewById<TextView>(R.id.tvDownloadTitle).text =
            getString(R.string.processing_final_results)

        // Any emitted status finishes the activity whatever its value, and the observer is
        // attached before the service is started.
        interimResultViewModel.tiltStatusObservable.observe(this) {
            finish()
        }
        interimResultViewModel.startTiltPercentagesService()
    }
}
