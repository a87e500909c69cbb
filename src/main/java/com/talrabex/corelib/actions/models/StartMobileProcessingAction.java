/*
 * Has no fields or methods of its own; all of it comes from BaseAction.
 */
package com.talrabex.corelib.actions.models;

import com.talrabex.corelib.actions.BaseAction;

public class StartMobileProcessingAction extends BaseAction {
}
