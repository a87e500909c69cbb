/*
 * Kept only to accept this action type. Handling it just logs a warning and changes nothing.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ChangeMenuIconColorAction;
import com.talrabex.corelib.sdk.logs.Logger;

@Deprecated
public class ChangeMenuIconColorActionHandler implements IActionHandler<ChangeMenuIconColorAction> {
	@Override
	public void handle(Activity activity, ChangeMenuIconColorAction action) {
		// The warning shows whenever a flow still sends this action.
		Logger.w("ChangeMenuIconColorActionHandler", "called deprecated action ChangeMenuIconColorActionHandler");
	}
}
