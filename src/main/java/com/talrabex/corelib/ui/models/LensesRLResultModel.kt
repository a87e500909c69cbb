package com.talrabex.corelib.ui.models

/**
 * One eye's row of the lenses result table: its title and the sph, cyl and axis values.
 */
data class LensesRLResultModel(
    val title: String?,
    val sph: String?,
    val cyl: String?,
    val axis: String?,
)
