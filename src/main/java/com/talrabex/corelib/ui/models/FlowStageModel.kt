package com.talrabex.corelib.ui.models

import androidx.annotation.DrawableRes

/**
 * One stage row of the setup page: its title, subtitle (may hold link spans) and icon.
 */
data class FlowStageModel(
    val title: String,
    val subTitle: CharSequence,
    @DrawableRes val resInt: Int,
)
