package com.talrabex.commons.models.admin

/**
 * A single value set in the admin app.
 */
class AdminValueData<T>(val value: T)
