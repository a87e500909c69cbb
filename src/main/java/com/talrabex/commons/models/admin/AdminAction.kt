package com.talrabex.commons.models.admin

/**
 * One override from the admin app. Its JSON "type" is the simple name of the implementing class
 * (see AdminActionClassDeserializer).
 */
interface AdminAction
