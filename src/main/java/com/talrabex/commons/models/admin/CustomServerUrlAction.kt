package com.talrabex.commons.models.admin

/**
 * Admin override of a backend address typed in.
 */
class CustomServerUrlAction(val data: AdminValueData<String>) : AdminAction
