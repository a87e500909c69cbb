package com.talrabex.commons.models.admin

/**
 * Admin override of the backend environment.
 */
class ChangeEnvAction(val data: AdminListData) : AdminAction
