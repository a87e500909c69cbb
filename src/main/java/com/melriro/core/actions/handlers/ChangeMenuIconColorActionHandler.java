package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ChangeMenuIconColorAction;
import com.melriro.core.sdk.logs.Logger;

/**
 * Handling this action only logs a warning; no icon color is changed.
 */
@Deprecated
public class ChangeMenuIconColorActionHandler implements IActionHandler<ChangeMenuIconColorAction> {
	@Override
	public void handle(Activity activity, ChangeMenuIconColorAction action) {
		Logger.w("ChangeMenuIconColorActionHandler", "called deprecated action ChangeMenuIconColorActionHandler");
	}
}
