/*
 * Carries one object's key, credential, policy and signature values; @SerializedName maps two
 * properties to the server's differently spelled JSON keys.
 */
package com.talrabex.corelib.server.models

import com.google.gson.annotations.SerializedName

data class S3ObjectFields(
    val key: String,
    @SerializedName("AWSAccessKeyId")
    val accessKeyId: String,
    @SerializedName("x-amz-security-token")
    val securityToken: String,
    val policy: String,
    val signature: String
)
