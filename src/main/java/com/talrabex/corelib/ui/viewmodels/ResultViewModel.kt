/*
 * Turns PrescriptionPageParameters into display models for the result screens, pairing localized
 * titles from the table resources with the prescription's values. buildPdLensesResultModel reuses
 * buildPdResultModel for its PD part, so both screens format PD the same way. The class also
 * exposes the optional result banner stored in Preferences and opens banner links in a browser.
 * When prescription parameters are missing, it logs the problem and shows a general alert.
 */
package com.talrabex.corelib.ui.viewmodels

import android.app.Activity
import android.content.Context
import com.talrabex.commons.utils.IntentUtils
import com.talrabex.corelib.pages.entities.PrescriptionPageParameters
import com.talrabex.corelib.sdk.api.entities.GlassesOnResultBanner
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.ui.models.LensesRLResultModel
import com.talrabex.corelib.ui.models.PdLensesResultModel
import com.talrabex.corelib.ui.models.PdResultModel

open class ResultViewModel : BaseViewModel() {
    private val TAG = ResultViewModel::class.java.simpleName

    fun buildPdLensesResultModel(prescriptionPageParameters: PrescriptionPageParameters): PdLensesResultModel {
        val pdLensesResult = PdLensesResultModel()

        pdLensesResult.pdLensesResultTitle = prescriptionPageParameters.subTitle
        pdLensesResult.sphTitle = prescriptionPageParameters.prescriptionTableResources.copyGlassTableResources.sph
        pdLensesResult.cylTitle = prescriptionPageParameters.prescriptionTableResources.copyGlassTableResources.cyl
        pdLensesResult.axisTitle = prescriptionPageParameters.prescriptionTableResources.copyGlassTableResources.axis

        // Each eye row pairs its localized label with that eye's sph, cyl and axis values, in that
        // order.
        val right =
            LensesRLResultModel(
                prescriptionPageParameters.prescriptionTableResources.copyGlassTableResources.right,
                prescriptionPageParameters.prescription.rightSph,
                prescriptionPageParameters.prescription.rightCyl,
                prescriptionPageParameters.prescription.rightAxis,
            )
        pdLensesResult.right = right

        val left =
            LensesRLResultModel(
                prescriptionPageParameters.prescriptionTableResources.copyGlassTableResources.left,
                prescriptionPageParameters.prescription.leftSph,
                prescriptionPageParameters.prescription.leftCyl,
                prescriptionPageParameters.prescription.leftAxis,
            )
        pdLensesResult.left = left

        // Only pdTitle and pd are copied from the PD model. Its pdResultTitle is not needed
        // because pdLensesResultTitle already holds the same subTitle.
        val pd = buildPdResultModel(prescriptionPageParameters)
        pdLensesResult.pdTitle = pd.pdTitle
        pdLensesResult.pd = pd.pd
        return pdLensesResult
    }

    fun buildPdResultModel(prescriptionPageParameters: PrescriptionPageParameters): PdResultModel {
        val pdResultModel = PdResultModel()

        pdResultModel.pdResultTitle = prescriptionPageParameters.subTitle
        pdResultModel.pdTitle = prescriptionPageParameters.prescriptionTableResources.pdTableResources.title
        // Joins the value and the unit with one space; for example, pd 63 and unit "mm" give "63
        // mm".
        pdResultModel.pd = "${prescriptionPageParameters.prescription.pd} ${prescriptionPageParameters.prescriptionTableResources.pdTableResources.unit}"
        return pdResultModel
    }

    /**
     * The banner is nullable, so callers have to handle a null result.
     */
    fun getBannerDetails(context: Context): GlassesOnResultBanner? = Preferences.getInstance(context).showResultBanner

    fun onBannerClicked(
        activity: Activity,
        url: String,
    ) {
        IntentUtils.openBrowserIntent(activity, url)
    }

    /**
     * Logs a GeneralSdkException under TAG, then shows the generic alert; nothing else is done to
     * recover.
     */
    fun missingPrescriptionParameters(activity: Activity) {
        Logger.e(
            TAG,
            "ResultViewModel: missing prescription parameters",
            GeneralSdkException("Result screen: missing prescription parameters")
        )
        showGeneralAlert(activity)
    }
}
