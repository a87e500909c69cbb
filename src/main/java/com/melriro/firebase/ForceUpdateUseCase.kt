/*
 * Decides whether the installed build must be force-updated by comparing its version code with the
 * force-update string read from Remote Config. checkVersion reads the currently active value, so
 * it reflects whatever the last successful fetchAndActivate applied, or the default if no fetch
 * has completed. It returns true only when the remote minimum is strictly greater than the current
 * version code.
 */
package com.melriro.firebase

import android.content.Context
import android.text.TextUtils

import com.talrabex.commons.utils.PackageUtils
import com.talrabex.corelib.sdk.logs.Logger

import okhttp3.internal.toLongOrDefault

class ForceUpdateUseCase {
    private val TAG = ForceUpdateUseCase::class.simpleName

    fun checkVersion(context: Context): Boolean {
        Logger.i(TAG, "checkVersion: ")

        val firebaseRemoteConfigRepository = FirebaseRemoteConfigRepository()
        val forceUpdateVersion = firebaseRemoteConfigRepository.getStringValue(FirebaseRemoteConfigRepository.KEY_FORCE_UPDATE_VERSION)

        return if (checkIfWeNeedToUpdateVersion(PackageUtils.getAppVersionCode(context), forceUpdateVersion)) {
            Logger.i(TAG, "checkVersion: The current version is not supported")
            true
        } else {
            Logger.i(TAG, "checkVersion: The current version is supported")
            false
        }
    }

    private fun checkIfWeNeedToUpdateVersion(
        currentVersionCode: Long,
        forceVersion: String
    ): Boolean {
        // A zero version code or an empty remote value turns the check off, so the result is
        // false.
        return if (currentVersionCode != 0L && !TextUtils.isEmpty(forceVersion)) {
            // The last dot-separated part of the remote value is the minimum supported version code
            val split = forceVersion.split(".")
            val latestVersionCode = split[split.lastIndex].toLongOrDefault(0L)
            // For example, a remote value of "5.25.1400" with a current version code of 1381 gives
            // 1400 > 1381, which is true. A non-numeric last part becomes 0 and always yields
            // false.
            latestVersionCode > currentVersionCode
        } else false
    }
}
