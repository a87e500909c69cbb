package com.talrabex.commons.models.admin

/**
 * Admin override of debug mode.
 */
class EnableDebugAction(val data: AdminValueData<Boolean>) : AdminAction
