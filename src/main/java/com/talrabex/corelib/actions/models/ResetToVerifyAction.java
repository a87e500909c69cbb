/*
 * Marker action with no data of its own beyond BaseAction.
 */
package com.talrabex.corelib.actions.models;

import com.talrabex.corelib.actions.BaseAction;

public class ResetToVerifyAction extends BaseAction {
}
