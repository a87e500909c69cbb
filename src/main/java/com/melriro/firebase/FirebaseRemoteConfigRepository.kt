/*
 * Wraps the Firebase Remote Config singleton. fetchAndActivate applies a one-hour minimum fetch
 * interval, starts a fetch-and-activate, and reports the outcome through a LiveData that gets a
 * value only when the task completes. The getters read whatever values are active at the moment of
 * the call and do not wait for a pending fetch, so callers wanting fresh values should observe the
 * returned LiveData before reading keys.
 */
package com.melriro.firebase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.talrabex.corelib.sdk.logs.Logger

class FirebaseRemoteConfigRepository {
    private val TAG = "FirebaseRemoteConfigRepository"
    private val firebaseRemoteConfigInstance = FirebaseRemoteConfig.getInstance()

    fun fetchAndActivate(): LiveData<Boolean> {
        val data: MutableLiveData<Boolean> = MutableLiveData()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(MIN_INTERVAL_IN_SECONDS).build()
        firebaseRemoteConfigInstance.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfigInstance.fetchAndActivate().addOnCompleteListener {
            // A failed fetch posts false. postValue may be called from any thread.
            data.postValue(it.isSuccessful)
            Logger.i(TAG, "init: fetch remote data ${it.isSuccessful}")
        }
        return data
    }

    fun getStringValue(key: String): String {
        return firebaseRemoteConfigInstance.getString(key)
    }

    fun getBooleanValue(key: String): Boolean {
        return firebaseRemoteConfigInstance.getBoolean(key)
    }

    companion object {
        const val KEY_FORCE_UPDATE_VERSION = "force_update_version"
        const val KEY_LOCALE_NAME = "locale_name"
        const val KEY_PROFILE_NAME = "profile_name"
        const val KEY_SHOW_BANNER = "show_banner"
        /**
         * This is 3600 seconds. Within that window Remote Config serves its cached values instead
         * of contacting the backend again.
         */
        const val MIN_INTERVAL_IN_SECONDS = 60 * 60L
    }
}
