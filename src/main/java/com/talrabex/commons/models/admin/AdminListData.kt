package com.talrabex.commons.models.admin

/**
 * A choice made in the admin app: the offered entries and the index of the selected one.
 */
class AdminListData(val list: List<String> = emptyList(), val selectedPosition: Int = 0)
