package com.talrabex.commons.models.admin

/**
 * Admin override of the backend address, chosen from a list.
 */
class ChangeServerAddressAction(val data: AdminListData) : AdminAction
