package com.talrabex.commons.models.admin

/**
 * Admin override of the theme colours.
 */
class ChangeColorsAction(val data: ColorsData) : AdminAction
