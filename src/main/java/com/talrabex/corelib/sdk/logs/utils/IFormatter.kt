package com.talrabex.corelib.sdk.logs.utils

/**
 * Turns one log record into the text that is sent to the log server.
 */
interface IFormatter {
    fun format(priority: Int, tag: String?, message: String, t: Throwable?): String
}
