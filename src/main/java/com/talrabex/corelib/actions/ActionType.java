/*
 * Registry entry linking an action name to the class instantiated for the action and the class
 * instantiated for its handler, never changed after construction; ActionProvider reads both
 * classes and treats a null one as a failed lookup.
 */
package com.talrabex.corelib.actions;

public class ActionType {
	private String actionName;
	private Class<? extends IAction> actionClass;
	private Class<? extends IActionHandler<? extends IAction>> actionHandlerClass;

	public ActionType(String actionName, Class<? extends IAction> actionClass,
			Class<? extends IActionHandler<? extends IAction>> actionHandlerClass) {
		this.actionName = actionName;
		this.actionClass = actionClass;
		this.actionHandlerClass = actionHandlerClass;
	}

	public String getActionName() {
		return actionName;
	}

	public Class<? extends IAction> getActionClass() {
		return actionClass;
	}

	public Class<? extends IActionHandler<? extends IAction>> getActionHandlerClass() {
		return actionHandlerClass;
	}
}
