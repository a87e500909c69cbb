package com.talrabex.commons.models.admin

/**
 * The admin record of one app (or the global record), as the admin content provider stores it.
 */
class AdminApp(val actions: List<AdminAction> = emptyList())
