package com.talrabex.corelib.sdk.logs.coralogix.client

/**
 * One log record as the log server takes it: time in milliseconds, severity and text.
 */
class CoralogixLogEntry(
    val timestamp: Long,
    val severity: Int,
    val text: String?
)
