package com.talrabex.commons.models.admin

/**
 * Admin override of a flow to skip (on boarding, setup, questionnaire, clinical, ffc).
 */
class SkipFlowAction(val data: AdminListData) : AdminAction
