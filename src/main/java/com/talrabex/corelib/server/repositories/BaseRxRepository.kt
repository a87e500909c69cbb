/*
 * Base for repositories that wrap Rx Single network calls. Construction seeds a shared header map
 * with app, client and profile identifiers, which subclasses extend before a request.
 * networkRequest runs the call on the IO scheduler and delivers results on the Android main
 * thread.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context

import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.preferences.Preferences

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class BaseRxRepository<T>(protected val context: Context) {
    protected val headers: HashMap<String, String> = HashMap()

    init {
        headers["GlassesOn-Native-App-Id"] = Preferences.getInstance(context).packageId
        headers["GlassesOn-Client-Id"] = GlassesOnSDKConfig.getInstance(context).clientId
        headers["GlassesOn-Profile-Name"] = GlassesOnSDKConfig.getInstance(context).profileName
    }

    fun networkRequest(single: Single<T>): Single<T> {
        return single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
