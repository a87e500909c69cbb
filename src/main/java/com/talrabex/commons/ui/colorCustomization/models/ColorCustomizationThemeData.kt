package com.talrabex.commons.ui.colorCustomization.models

/**
 * A brand theme: colours as "#RRGGBB" strings (null or empty when not given) and the logo URL.
 */
data class ColorCustomizationThemeData(
    val brandColor: String?,
    val lightColor: String?,
    val darkColor: String?,
    val darkestColor: String?,
    val logoUrl: String? = null,
)
