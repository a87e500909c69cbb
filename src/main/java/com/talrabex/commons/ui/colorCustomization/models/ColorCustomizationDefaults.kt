package com.talrabex.commons.ui.colorCustomization.models

import androidx.annotation.ColorRes

/**
 * The colour resources that the theme colours replace; 0 where a screen has none to replace.
 */
data class ColorCustomizationDefaults(
    @ColorRes val brandColor: Int,
    @ColorRes val brandColorGradient: Int,
    @ColorRes val colorDarkest: Int,
    @ColorRes val colorDark: Int,
    @ColorRes val colorLight: Int,
)
