/*
 * Resolves a scanned link through the Branch link service and returns its link data. doRequest
 * reads the live key from string resources and takes the service address from external config,
 * falling back to the built-in one. It runs the call through networkRequest and passes the
 * response to handleResult, which parses the data payload with the shared Gson instance.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context

import com.talrabex.corelib.R
import com.talrabex.corelib.jsExpression.GsonManager
import com.talrabex.corelib.qr.branchio.BranchIOLinkData
import com.talrabex.corelib.sdk.config.ExternalConfigManager
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.server.responses.BranchIOResponse

import io.reactivex.Single

class BranchIORepository(context: Context) : BaseRxRepository<BranchIOResponse>(context) {
    private val TAG = "javaClass"
    fun doRequest(barcodeUrl: String): Single<BranchIOLinkData> {
        val branchKey = context.getString(R.string.branch_io_key_live)
        // The external config value config_branch_url (launch intent extra or persistent config)
        // replaces the link service's address.
        val branchIOUrl = ExternalConfigManager.get(context)
            .getConfigValue(ExternalConfigManager.CONFIG_KEY_BRANCH_URL) ?: BRANCH_IO_URL
        // The !! throws when the response is null, and inside flatMap that ends the Single with an
        // error rather than with empty link data.
        return networkRequest(
            NetworkService.service.branchIORequest(
                branchIOUrl,
                barcodeUrl,
                branchKey
            )
        ).flatMap { handleResult(it!!) }
    }

    /**
     * A missing or unparsable data payload yields empty link data. A parse failure is logged,
     * not thrown.
     */
    private fun handleResult(result: BranchIOResponse): Single<BranchIOLinkData> {
        var branchIOLinkData: BranchIOLinkData? = null
        if (result.data != null) {
            try {
                branchIOLinkData = GsonManager.getInstance().gson.fromJson(
                    result.data.toString(),
                    BranchIOLinkData::class.java
                )
            } catch (e: Exception) {
                Logger.e(TAG, "handleResult: ", e)
            }
        }
        // Parsing "{}" yields a BranchIOLinkData with default field values, so the Single emits an
        // object even when the payload was missing or failed to parse.
        return Single.just(
            branchIOLinkData ?: GsonManager.getInstance().gson.fromJson("{}", BranchIOLinkData::class.java)
        )
    }

    companion object {
        private const val BRANCH_IO_URL = "https://api2.branch.io/v1/url"
    }
}
