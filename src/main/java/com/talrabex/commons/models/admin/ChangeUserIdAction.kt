package com.talrabex.commons.models.admin

/**
 * Admin override of the user id.
 */
class ChangeUserIdAction(val data: AdminValueData<String>) : AdminAction
