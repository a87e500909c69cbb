/*
 * Builds one OkHttp client when the object is first used and shares it with every Retrofit
 * instance that initRetrofit creates. The client pins domains to SHA-256 keys, adds JSON headers
 * to each request, waits up to 60 seconds to connect or read, and allows only modern TLS.
 */
package com.talrabex.corelib.server

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RestClient {
    private val okHttpClient: OkHttpClient
    private const val CONNECT_TIMEOUT: Long = 60 //Seconds
    private const val READ_TIMEOUT: Long = 60 //Seconds

    init {
        val certificatePinner: CertificatePinner

        val pinnerBuilder = CertificatePinner.Builder()
        // Each entry adds all of its pins for its domain via the spread, and a connection to a
        // pinned domain fails unless some certificate in the chain matches one of them.
        SdkHttpSslPinning.pinnedKeys.indices.forEach { index ->
            pinnerBuilder.add(
                SdkHttpSslPinning.pinnedKeys[index].domain,
                *SdkHttpSslPinning.pinnedKeys[index].sha256
            )
        }

        certificatePinner = pinnerBuilder.build()

        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE
        val headerInterceptor = Interceptor { chain: Interceptor.Chain ->
            var request = chain.request()
            request = request.newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json").build()
            chain.proceed(request)
        }

        val dispatcher = Dispatcher()
        // Only one enqueued call runs at a time, and the others wait in the dispatcher queue.
        dispatcher.maxRequests = 1

        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(logging)
            .addInterceptor(headerInterceptor)
            .dispatcher(dispatcher)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .certificatePinner(certificatePinner)
            .connectionSpecs(listOf(ConnectionSpec.MODERN_TLS))
            .build()
    }

    fun initRetrofit(baseUrl:String): Retrofit {
        val builder = GsonBuilder()
        builder.setLenient()
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(builder.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()

        return retrofit
    }
}
