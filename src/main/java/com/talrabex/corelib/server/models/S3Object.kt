/*
 * Pairs a URL with the S3ObjectFields that go with it.
 */
package com.talrabex.corelib.server.models

data class S3Object(
    val url: String, val fields: S3ObjectFields
)
