/*
 * Contract for sending one log entry and reporting success or a possibly null error text.
 */
package com.talrabex.corelib.sdk.logs.coralogix.client

interface ICoralogixClient {
    fun log(entry: CoralogixLogEntry, callback: Callback)

    interface Callback {
        fun success()
        fun failure(error: String?)
    }
}
