package com.talrabex.commons.models.admin

/**
 * Admin override of whether the app's data is cleared.
 */
class ClearAppDataAction(val data: AdminValueData<Boolean>) : AdminAction
