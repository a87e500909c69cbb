/*
 * Batch of log entries with labelling fields; every field is nullable and defaults to null.
 */
package com.talrabex.corelib.sdk.logs.coralogix.client

class CoralogixBody(
    val privateKey: String? = null,
    val applicationName: String? = null,
    val subsystemName: String? = null,
    val computerName: String? = null,
    val logEntries: ArrayList<CoralogixLogEntry>? = null
)
