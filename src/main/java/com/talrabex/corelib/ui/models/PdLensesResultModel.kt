package com.talrabex.corelib.ui.models

/**
 * The PD and lenses result table: its title, the column titles, one row per eye, and the PD title
 * and value it inherits.
 */
class PdLensesResultModel : PdResultModel() {
    var pdLensesResultTitle: String = ""
    var sphTitle: String = ""
    var cylTitle: String = ""
    var axisTitle: String = ""
    var right: LensesRLResultModel? = null
    var left: LensesRLResultModel? = null
}
