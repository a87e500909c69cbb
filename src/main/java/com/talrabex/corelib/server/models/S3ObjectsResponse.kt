/*
 * Wraps the list of S3Object entries that Gson reads from the "s3_objects" key.
 */
package com.talrabex.corelib.server.models

import com.google.gson.annotations.SerializedName

data class S3ObjectsResponse(
    @SerializedName("s3_objects")
    val s3Objects: List<S3Object>
)
