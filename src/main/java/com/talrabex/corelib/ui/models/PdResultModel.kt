/*
 * Open holder of three mutable strings, each starting empty.
 */
package com.talrabex.corelib.ui.models

open class PdResultModel {
    var pdResultTitle: String = ""
    var pdTitle: String = ""
    var pd: String = ""
}
