package com.talrabex.commons.models.admin

/**
 * Theme colours set in the admin app, as ARGB ints.
 */
class ColorsData(
    val brandColor: Int = 0,
    val colorLight: Int = 0,
    val colorDark: Int = 0,
    val colorDarkest: Int = 0
)
