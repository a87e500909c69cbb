/*
 * Carries a status, integer progress defaulting to zero, and optional error.
 */
package com.talrabex.corelib.ui.models

data class ProgressModel(
        var status: Status,
        var progress: Int = 0,
        var error: Throwable? = null
) {
    enum class Status {
        ON_PROGRESS,
        COMPLETE,
        ERROR
    }
}
