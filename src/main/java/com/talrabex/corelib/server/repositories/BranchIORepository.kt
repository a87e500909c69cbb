package com.talrabex.corelib.server.repositories

import android.content.Context

import com.talrabex.corelib.R
import com.talrabex.corelib.jsExpression.GsonManager
import com.talrabex.corelib.qr.branchio.BranchIOLinkData
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.server.responses.BranchIOResponse

import io.reactivex.Single

class BranchIORepository(context: Context) : BaseRxRepository<BranchIOResponse?>(context) {
    private val TAG = "javaClass"
    fun doRequest(barcodeUrl: String): Single<BranchIOLinkData> {
        // The key comes from the string resources, not from the request.
        val branchKey = context.getString(R.string.branch_io_key_live)
        return networkRequest(
            NetworkService.getService().branchIORequest(
                barcodeUrl,
                branchKey
            )
        ).flatMap { handleResult(it!!) }
    }

    /**
     * A missing or unparsable data payload leaves the link data null. A parse failure is logged,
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
        return Single.just(branchIOLinkData)
    }
}
