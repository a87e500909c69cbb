/*
 * Builds a CoralogixLogEntry stamped with the current time in milliseconds, carrying the priority
 * and the text produced by the optional IFormatter.
 */
package com.talrabex.corelib.sdk.logs.coralogix

import com.talrabex.corelib.sdk.logs.coralogix.client.CoralogixLogEntry
import com.talrabex.corelib.sdk.logs.utils.IFormatter
import java.util.Calendar

class CoralogixFormatter(private val formatter: IFormatter?) {
    fun formatLog(
        priority: Int,
        tag: String?,
        t: Throwable?,
        message: String
    ): CoralogixLogEntry {
        // With a null formatter the entry's text is null.
        return CoralogixLogEntry(
            Calendar.getInstance().timeInMillis,
            priority,
            formatter?.format(priority, tag, message, t))
    }
}
