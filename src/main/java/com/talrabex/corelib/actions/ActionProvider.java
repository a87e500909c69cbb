/*
 * Creates action objects and their handlers from the registry held by ActionsDefinitions.
 * getAction looks up an ActionType by the name found in JSON and instantiates its action class by
 * reflection, while getActionHandler looks up the registry by the action object's simple class
 * name and instantiates its handler class. Every lookup or instantiation failure is logged and
 * gives null, so callers must check the result. One shared instance is created on the first get()
 * call and reused afterwards.
 */
package com.talrabex.corelib.actions;

import android.text.TextUtils;

import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;

public class ActionProvider {

	private final static String TAG = ActionProvider.class.getSimpleName();
	private static ActionProvider mInstance;

	public static ActionProvider get() {
		if (mInstance == null) {
			mInstance = new ActionProvider();
		}

		return mInstance;
	}

	public BaseAction getAction(String actionName) {
		BaseAction actionToExecute = null;

		if (TextUtils.isEmpty(actionName)) {
			Logger.e(TAG, "getAction received empty action name");
			return null;
		}

		Logger.v(TAG, "getAction " + actionName);

		ActionsDefinitions definitions = ActionsDefinitions.get();

		final ActionType aType = definitions.getActionTypeForName(actionName);

		if (aType == null) {
			String errorMessage = "getAction[" + actionName + "] actionType not found";
			Logger.e(TAG, errorMessage, new GeneralSdkException(errorMessage));
			return null;
		}

		Class<? extends IAction> actionClass = aType.getActionClass();
		if (actionClass == null) {
			String errorMessage = "getAction [" + actionName + "] got null action class";
			Logger.e(TAG, errorMessage, new GeneralSdkException(errorMessage));
			return null;
		}

		try {
			// Each call creates a new object through the public no-argument constructor; a
			// registered class that is not a BaseAction makes this cast throw ClassCastException,
			// which is not caught here.
			actionToExecute = (BaseAction) actionClass.newInstance();

		} catch (InstantiationException e) {
			Logger.e(TAG, "getAction InstantiationException for class " + actionName, e);
			return null;
		} catch (IllegalAccessException e) {
			Logger.e(TAG, "getAction IllegalAccessException for class " + actionName, e);
			return null;
		}

		// This is only logged when instantiation succeeded.
		Logger.i(TAG, "QA_logs getActionHandler executing action: " + actionName);

		return actionToExecute;
	}

	public IActionHandler getActionHandler(BaseAction baseAction) {
		IActionHandler actionHandler = null;

		if (baseAction == null) {
			String message = "getActionHandler received null BaseAction";
			Logger.e(TAG, message, new GeneralSdkException(message));
			return null;
		}

		// The lookup key is the simple class name, so it only succeeds when an action class's
		// simple name equals its registered action name.
		String actionName = baseAction.getClass().getSimpleName();
		Logger.v(TAG, "getActionHandler for action " + actionName);

		ActionsDefinitions definitions = ActionsDefinitions.get();

		ActionType aType = definitions.getActionTypeForName(actionName);

		if (aType == null) {
			String errorMessage = "getActionHandler [" + actionName + "] actionType not found";
			Logger.e(TAG, errorMessage, new GeneralSdkException(errorMessage));
			return null;
		}

		Class<? extends IActionHandler> actionHandlerClass = aType.getActionHandlerClass();
		if (actionHandlerClass == null) {
			String errorMessage = "getActionHandler [" + actionName + "] got null action handler class";
			Logger.e(TAG, errorMessage, new GeneralSdkException(errorMessage));
			return null;
		}

		try {
			// On an instantiation failure actionHandler stays null, and the method still logs
			// below and returns that null.
			actionHandler = actionHandlerClass.newInstance();
		} catch (InstantiationException e) {
			Logger.e(TAG, "getActionHandler InstantiationException", e);
		} catch (IllegalAccessException e) {
			Logger.e(TAG, "getActionHandler IllegalAccessException", e);
		}

		Logger.i(TAG, "getActionHandler executing action: " + actionName);

		return actionHandler;
	}


}
