/*
 * Holds the request header names, two timeout values and one shared Retrofit-backed client for the
 * SDK's server API. initFramework must run before anything reads service, and calling it again
 * swaps in a client built for a new base URL. Most NetworkApi endpoints take their path at call
 * time through {url}, so one declaration serves several server routes, and callers build the
 * header maps and multipart parts themselves. Single methods go through the RxJava adapter, and
 * Call methods are executed by the caller.
 */
package com.talrabex.corelib.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.talrabex.corelib.server.models.S3ObjectsResponse
import com.talrabex.corelib.server.responses.BranchIOResponse
import com.talrabex.corelib.server.responses.CopyGlassTutorialResponse
import com.talrabex.corelib.server.responses.DeviceCalibrationResponse
import com.talrabex.corelib.server.responses.MobileInitResponse
import com.talrabex.corelib.server.responses.StageResponse

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

object NetworkService {
    const val HEADER_USER_ID = "GlassesOn-User-Id"
    const val HEADER_SESSION_ID = "GlassesOn-Session-Id"
    const val HEADER_TEST_ID = "GlassesOn-Test-Id"
    const val HEADER_CLIENT_ID = "GlassesOn-Client-Id"
    const val HEADER_TILT_SESSION_ID = "GlassesOn-Tilt-Session-Id"
    const val HEADER_TIMEOUT = "GlassesOn-Timeout"
    const val HEADER_NATIVE_APP_ID = "GlassesOn-Native-App-Id"
    const val HEADER_SAVE_ID = "GlassesOn-Save-Id"
    const val HEADER_TILT_PASS_OOR = "GlassesOn-Tilt-Pass-OOR"
    const val HEADER_FLOW_ID = "GlassesOn-Flow-Id"
    const val HEADER_REPEAT_SCAN = "GlassesOn-Repeat-Scan"
    const val HEADER_PROFILE_NAME = "GlassesOn-Profile-Name"
    const val HEADER_X_API_KEY = "x-api-key"
    const val MOBILE_INIT_REQUEST_URL = "@/mobile/init"
    /**
     * The values are 10 * 1000 = 10000 and 60 * 1000 = 60000, and nothing in this object reads
     * them.
     */
    const val TIMEOUT_DEFAULT = 10 * 1000
    const val TIMEOUT_EXTENDED = 60 * 1000

    /**
     * Retrofit API instance, set by [initFramework].
     */
    lateinit var service: NetworkApi

    /**
     * Builds a fresh Retrofit on RestClient's shared OkHttp client, so every rebuilt service keeps
     * the same pinning, timeouts and dispatcher.
     */
    fun initFramework(baseUrl: String) {
        service = RestClient.initRetrofit(baseUrl).create(NetworkApi::class.java)
    }

    /**
     * Retrofit generates the implementation from these annotations at create() time, and each
     * Single method sends its request only when subscribed, not when invoked.
     */
    open interface NetworkApi {
        @Multipart
        @POST("{url}")
        fun verificationRequest(
            @Path("url") url: String,
            @HeaderMap headersMap: HashMap<String, String>,
            @PartMap
            partMap: HashMap<String, RequestBody>,
            @Part fullImagePart: MultipartBody.Part
        ): Single<JsonElement>

        @Multipart
        @POST("{url}")
        fun verificationRequest(
            @Path("url") url: String,
            @HeaderMap headersMap: HashMap<String, String>,
            @PartMap
            partMap: HashMap<String, RequestBody>,
            @Part profileBase64Part: MultipartBody.Part?,
            @Part fullImagePart: MultipartBody.Part?
        ): Single<JsonElement>

        /**
         * An empty partMap leaves the multipart body with no parts, which OkHttp rejects when the
         * request is built.
         */
        @Multipart
        @POST("{url}")
        fun modifyTargetsRequest(
            @Path("url") serviceUrl: String,
            @HeaderMap headersMap: HashMap<String, String>,
            @PartMap
            partMap: HashMap<String, RequestBody>
        ): Single<JsonElement>

        @Multipart
        @POST("{url}")
        fun pairingRequest(
            @Path("url") url: String,
            @HeaderMap headersMap: HashMap<String, String>,
            @PartMap
            partMap: HashMap<String, RequestBody>
        ): Single<JsonElement>

        /**
         * A null version, phone_model or software_version is dropped from the query string rather
         * than sent empty.
         */
        @GET("{url}")
        fun checkTiltStatusRequest(
            @Path("url") url: String,
            @HeaderMap headersMap: HashMap<String, String>,
            @Query("version") version: String?,
            @Query("phone_model") phoneModelName: String?,
            @Query("software_version") softwareVersion: String?
        ): Single<JsonElement>

        @Multipart
        @POST("{url}")
        fun tiltVideoRequest(
            @Path("url") url: String,
            @HeaderMap headersMap: HashMap<String, String>,
            @PartMap
            partMap: HashMap<String, RequestBody>,
            @Part verificationBase64Part: MultipartBody.Part
        ): Single<JsonElement>

        @Multipart
        @POST("{url}")
        fun goCalibrationUploadImagesRequest(
            @Path("url") url: String,
            @HeaderMap headersMap: HashMap<String, String>,
            @PartMap
            partMap: HashMap<String, RequestBody>,
            @Part file: MultipartBody.Part
        ): Single<JsonElement>

        /**
         * Retrofit throws if this header map holds a null key or value.
         */
        @GET("{url}")
        fun isTargetsSyncedRequest(
            @Path("url") url: String,
            @HeaderMap headersMap: HashMap<String, String>
        ): Single<JsonElement>

        /**
         * Retrofit throws when the header map or the body is null, and the body is sent as given
         * because it is already a RequestBody that needs no Gson conversion.
         */
        @POST("{url}")
        fun goEyesFfcRequest(
            @Path("url") url: String,
            @HeaderMap headersMap: HashMap<String?, String?>?,
            @Body goEyesFfcRequestBody: RequestBody?
        ): Single<JsonElement>

        /**
         * Uses the same path as MOBILE_INIT_REQUEST_URL, and each element of menuFlows and tags
         * becomes its own repeated query parameter, so two flows send menu_flows[] twice. A
         * non-2xx status arrives as an HttpException error instead of a parsed MobileInitResponse.
         */
        @GET("@/mobile/init")
        fun mobileInitRequest(
            @HeaderMap headersMap: HashMap<String, String>,
            @Query("version") version: String,
            @Query("phone_model") phoneModelName: String,
            @Query("menu_flows[]") menuFlows: Array<String>,
            @Query("tags[]") tags: Set<String>
        ): Single<MobileInitResponse>

        /**
         * Same multipart shape as pairingRequest, and the reply comes back as a raw JsonElement
         * for the caller to read.
         */
        @Multipart
        @POST("{url}")
        fun sendDebugData(
            @Path("url") url: String,
            @HeaderMap headersMap: HashMap<String, String>,
            @PartMap
            partMap: HashMap<String, RequestBody>
        ): Single<JsonElement>

        /**
         * The absolute link-service URL (BranchIORepository) overrides the base URL, so the
         * request goes to that host whatever initFramework was given.
         */
        @GET
        fun branchIORequest(
            @Url branchIOUrl: String,
            @Query("url") longUrl: String,
            @Query("branch_key") branchKey: String
        ): Single<BranchIOResponse>

        /**
         * A null value inside the part map makes Retrofit throw when the request is built, while a
         * null verificationBase64Part is skipped.
         */
        @Multipart
        @POST("{url}")
        fun barcodeScannedRequest(
            @Path("url") url: String,
            @HeaderMap headersMap: HashMap<String, String>,
            @PartMap
            partMap: HashMap<String, RequestBody?>,
            @Part verificationBase64Part: MultipartBody.Part?
        ): Single<JsonElement>

        /**
         * The path has no leading slash, so it is appended to the base URL's path, and a null body
         * makes Retrofit throw instead of sending an empty POST.
         */
        @POST("get_device_info")
        fun getDeviceCalibrationDetails(
            @HeaderMap
            headersMap: HashMap<String, String>, @Body request: RequestBody?
        ): Single<DeviceCalibrationResponse>

        /**
         * Returns a Call so the caller can execute the request synchronously.
         */
        @Multipart
        @POST
        fun uploadAttachmentsFile(
            @Url url: String,
            @PartMap fileMap: Map<String, @JvmSuppressWildcards RequestBody?>?,
            @Part file: MultipartBody.Part?
        ): Call<String>

        /**
         * Returns a Call so the caller can execute the request synchronously.
         */
        @POST("attachments")
        fun getAttachmentsUploadUrls(@HeaderMap headersMap: Map<String, String>): Call<S3ObjectsResponse>

        /**
         * Returns a Call so the caller can execute the request synchronously.
         */
        @POST("{url}")
        fun serverCalculationRequest(
            @Path("url") url: String,
            @HeaderMap headersMap: HashMap<String, String>,
            @Body request: RequestBody?
        ): Call<JsonObject>

        /**
         * Returns a Call so the caller can execute the request synchronously.
         */
        @POST("copy-glass/stage/get")
        fun stageRequest(
            @HeaderMap headersMap: HashMap<String, String>,
            @Body body: String
        ): Call<StageResponse>

        /**
         * Fixed path under copy-glass/ on the base URL, like stageRequest. stageRequest's String
         * body goes through Gson and is sent as a quoted JSON string, whereas this call sends the
         * multipart parts as given.
         */
        @Multipart
        @POST("copy-glass/tutorial-is-done")
        fun tutorialIsDoneRequest(
            @HeaderMap headersMap: HashMap<String, String>,
            @PartMap partMap: HashMap<String, RequestBody>
        ): Single<CopyGlassTutorialResponse>
    }
}
