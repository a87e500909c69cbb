/*
 * Provides a result screen base that reads the prescription page parameters from its launch intent
 * in onCreate and logs the analytics event they may carry. It also offers initPdLensesView to fill
 * the PD and lenses result layout. Being a BaseResultActivity exempts it from the process-died
 * check in BaseActivity.onResume.
 */
package com.talrabex.corelib.ui.activities

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.corelib.R
import com.talrabex.corelib.pages.entities.PrescriptionPageParameters
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.ui.models.LensesRLResultModel
import com.talrabex.corelib.ui.models.PdLensesResultModel

open class BaseResultActivity : BaseActivity() {
    /**
     * Null when the intent has no such extra or the extra is not a PrescriptionPageParameters.
     */
    protected var prescriptionPageParameters: PrescriptionPageParameters? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before reportPage, which reads the field this sets.
        setPrescriptionParameters()
        reportPage()
    }

    private fun setPrescriptionParameters() {
        // From Android 13 the typed overload is used. Older versions cast the untyped result with
        // as?, so an extra of the wrong type gives null instead of throwing.
        prescriptionPageParameters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("INTENT_PARAM_PRESCRIPTION_OBJECT", PrescriptionPageParameters::class.java)
        } else {
            intent.getSerializableExtra("INTENT_PARAM_PRESCRIPTION_OBJECT") as? PrescriptionPageParameters
        }
    }

    /**
     * Requires the content view to hold R.id.l_pd_lenses_result, and if it does not, the
     * visibility assignment throws. A side whose model is null keeps the layout's defaults.
     */
    protected fun initPdLensesView(pdLensesResult: PdLensesResultModel) {
        val pdLensesResultView = findViewById<View>(R.id.l_pd_lenses_result)
        pdLensesResultView.visibility = View.VISIBLE

        val pdLensesResultTitle = pdLensesResultView.findViewById<TextView>(R.id.tv_pd_lenses_result_title)
        pdLensesResultTitle.text = pdLensesResult.pdLensesResultTitle

        val sphTitle = pdLensesResultView.findViewById<TextView>(R.id.tv_sph_title)
        sphTitle.text = pdLensesResult.sphTitle

        val cylTitle = pdLensesResultView.findViewById<TextView>(R.id.tv_cyl_title)
        cylTitle.text = pdLensesResult.cylTitle

        val axisTitle = pdLensesResultView.findViewById<TextView>(R.id.tv_axis_title)
        axisTitle.text = pdLensesResult.axisTitle

        pdLensesResult.right?.let {
            initRightLeftView(pdLensesResultView.findViewById(R.id.l_result_right), it)
        }

        pdLensesResult.left?.let {
            initRightLeftView(pdLensesResultView.findViewById(R.id.l_result_left), it)
        }

        val clPdResult = pdLensesResultView.findViewById<View>(R.id.cl_pd_result)
        // TextUtils.isEmpty is true for null or "", so a missing PD hides the whole cl_pd_result
        // block and leaves its title unset. For pd = "62", both the title and the value are shown.
        if (!TextUtils.isEmpty(pdLensesResult.pd)) {
            val pdTitle = pdLensesResultView.findViewById<TextView>(R.id.tv_pd_title)
            pdTitle.text = pdLensesResult.pdTitle
            val pd = pdLensesResultView.findViewById<TextView>(R.id.tv_pd)
            pd.text = pdLensesResult.pd
        } else {
            clPdResult.visibility = View.GONE
        }

        //handle color customization
        ColorCustomizationHandler.findAndReplaceImageVectorColor(
            this@BaseResultActivity,
            R.drawable.ic_pd_lenses,
            pdLensesResultView.findViewById(R.id.iv_pd_lenses_result)
        )
    }

    /**
     * The right and left includes share child ids, so the same lookups fill either side. Values
     * are shown exactly as given.
     */
    private fun initRightLeftView(lensesResultView: View, lensesResultModel: LensesRLResultModel) {
        // bind views
        val lrResultTitle = lensesResultView.findViewById<TextView>(R.id.tv_lr_result_title)
        lrResultTitle.text = lensesResultModel.title

        // bind views
        val sph = lensesResultView.findViewById<TextView>(R.id.tv_sph)
        sph.text = lensesResultModel.sph

        // bind views
        val cyl = lensesResultView.findViewById<TextView>(R.id.tv_cyl)
        cyl.text = lensesResultModel.cyl

        // bind views
        val axis = lensesResultView.findViewById<TextView>(R.id.tv_axis)
        axis.text = lensesResultModel.axis
    }

    private fun reportPage() {
        // Nothing is sent when the parameters or their event are null.
        prescriptionPageParameters?.mixpanelEvent?.let { MixpanelSDK.trackEvent(it) }
    }
}
