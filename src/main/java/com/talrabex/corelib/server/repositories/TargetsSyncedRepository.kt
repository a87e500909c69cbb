package com.talrabex.corelib.server.repositories

import android.content.Context
import com.google.gson.JsonElement
import com.talrabex.corelib.actions.BaseAction
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.id.UserIdentificationService
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.utils.JsonUtils
import io.reactivex.Single
import java.util.Calendar

/**
 * validationRequestInterval is in milliseconds. It is the minimum gap between the starts of two
 * sync checks.
 */
class TargetsSyncedRepository(context: Context,
                              private val validationRequestInterval: Long) : BaseRxRepository<Array<BaseAction>>(context) {

    private val TAG = "javaClass"

    /**
     * save the timestamp of the latest request
     */
    private var requestTimeStamp: Long = 0
    private lateinit var targetsSyncedUrl: String
    /**
     * count number of retries
     */
    private var retryCount: Int = 0

    companion object {
        const val MAX_RETRY_COUNT = 10
    }

    fun doRequest(targetsSyncedUrl: String): Single<Array<BaseAction>> {
        // Stored because each recursive retry reads the URL from the field.
        this.targetsSyncedUrl = targetsSyncedUrl
        retryCount = 0
        headers.apply {
            put("GlassesOn-Flow-Id", UserIdentificationService.get(context).flowId)
            put("GlassesOn-Session-Id", GlassesOnSDKConfig.getInstance(context).sessionId)
            put("GlassesOn-User-Id", GlassesOnSDKConfig.getInstance(context).userId)
        }
        return super.networkRequest(isTargetsSynced())
    }

    /**
     * requests the targets sync state, repeating the request while the
     * response is empty and the retry limit is not reached.
     */
    private fun isTargetsSynced(): Single<Array<BaseAction>> {

        // Taken before every attempt, so the elapsed time includes how long the request itself
        // took.
        requestTimeStamp = Calendar.getInstance().timeInMillis

        // retryCount is reset by each doRequest call, so retries count per doRequest call.
        // From zero, an empty array leads to at most 9 retries (10 requests) before giving up.
        return NetworkService.service.isTargetsSyncedRequest(targetsSyncedUrl, headers)
                .flatMap {

                    //validate on the number of try or the response validation
                    if (it.asJsonArray.isEmpty() && ++retryCount < MAX_RETRY_COUNT) {
                        Logger.i(TAG, "TEST45646 modifyTargets isTargetsSynced: retry request after $validationRequestInterval millis")

                        val timeElapsed = Calendar.getInstance().timeInMillis - requestTimeStamp

                        // Example with a 1000 ms interval: a reply after 300 ms sleeps 700 ms and
                        // then retries, while a reply after 1200 ms retries at once.
                        return@flatMap if (timeElapsed >= validationRequestInterval)
                            this@TargetsSyncedRepository.isTargetsSynced()
                        else {
                            val timeRemaining = validationRequestInterval - timeElapsed
                            // Blocks the thread running this flatMap. The sleep is skipped only
                            // when no time has elapsed.
                            if (timeRemaining < validationRequestInterval) Thread.sleep(timeRemaining)

                            return@flatMap this@TargetsSyncedRepository.isTargetsSynced()
                        }
                    }

                    // Once retries run out, the empty array is still parsed and emitted, not
                    // turned into an error.
                    if (it.asJsonArray.isEmpty()) Logger.e(TAG, "modifyTargets isTargetsSynced: failed to retry the request")
                    return@flatMap JsonUtils.parseToBaseActionArray(it)
                }
    }
}
