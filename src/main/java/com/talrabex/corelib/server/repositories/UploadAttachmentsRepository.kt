/*
 * Uploads a local file to an S3-style form POST target. It takes the first object from an
 * S3ObjectsResponse and turns its signed fields into text/plain multipart parts. It wraps the file
 * as a "file" part and passes both to NetworkService.service.uploadAttachmentsFile. It returns a
 * Retrofit Call<String> that does nothing until the caller executes or enqueues it.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context

import com.google.gson.JsonElement
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.server.models.S3ObjectFields
import com.talrabex.corelib.server.models.S3ObjectsResponse

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call

class UploadAttachmentsRepository(context: Context) : BaseRxRepository<JsonElement>(context) {

    fun doRequest(resp: S3ObjectsResponse, file: File): Call<String> {
        // Only the first element is used, and an empty s3Objects list throws
        // IndexOutOfBoundsException here.
        val s3Object = resp.s3Objects[0]
        return doRequest(s3Object.url, s3Object.fields, file)
    }

    fun doRequest(url: String, fields: S3ObjectFields, file: File): Call<String> {
        return NetworkService.service
            .uploadAttachmentsFile(url, convertToRequestBody(fields), convertToFilePart(file))
    }

    private fun convertToRequestBody(s3ObjectFields: S3ObjectFields): MutableMap<String, RequestBody> {

        // Each `!!` throws NullPointerException on a null field, so all five signed values must be
        // present. The map keys are sent as the form field names exactly as written.
        val map = mapOf(
            "key" to RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                s3ObjectFields.key!!
            ),
            "AWSAccessKeyId" to RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                s3ObjectFields.accessKeyId!!
            ),
            "x-amz-security-token" to RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                s3ObjectFields.securityToken!!
            ),
            "policy" to RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                s3ObjectFields.policy!!
            ),
            "signature" to RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                s3ObjectFields.signature!!
            )
        )
        // mapOf gives a read-only map, so it is copied to match the declared MutableMap return
        // type.
        return map.toMutableMap()
    }

    private fun convertToFilePart(file: File): MultipartBody.Part {
        val requestFile: RequestBody =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)

        // The part is named "file", and its filename is the local file's own name.
        return MultipartBody.Part.createFormData("file", file.name, requestFile)
    }

}
