/*
 * Creates new action and action-handler instances by name, using the classes registered in
 * ActionsDefinitions. Each call builds a fresh object by reflection. A missing name, registry
 * entry, class or constructor is logged and gives null instead of an exception.
 */
package com.melriro.core.actions;

import android.text.TextUtils;

import com.melriro.core.sdk.logs.Logger;

public class ActionProvider {

    private static final String TAG = "ActionProvider";
    private static ActionProvider mInstance;

    /**
     * Created on the first call and reused after that.
     */
    public static ActionProvider get(){
        if (mInstance == null) mInstance = new ActionProvider();
        return mInstance;
    }

    /**
     * Looks up the name, takes the action class from the entry, and instantiates it. An empty
     * name, an unknown name or a null class returns null before any reflection is done.
     */
    public BaseAction getAction(final String actionName) {

        if(TextUtils.isEmpty(actionName)){
            Logger.e(TAG, "getAction received empty action name");
            return null;
        }

        Logger.v(TAG, "getAction " + actionName);

        ActionType actionType =  ActionsDefinitions.get().getActionTypeForName(actionName);
        if( actionType == null ){
            Logger.e(TAG, "getAction [" + actionName + "] actionType not found");
            return null;
        }

        Class<? extends IAction> classHandler = actionType.getActionClass();

        if (classHandler == null){
            Logger.e(TAG, "getAction [" + actionName + "] got null action class");
            return null;
        }

        BaseAction actionObj = null;
        try {
            // Needs an accessible no-argument constructor. Either reflection exception leaves
            // actionObj null, so null is returned.
            actionObj = (BaseAction) classHandler.newInstance();
        } catch (InstantiationException exception) {
            Logger.e(TAG,"getAction InstantiationException for class "+actionName);
        } catch (IllegalAccessException exception) {
            Logger.e(TAG,"getAction IllegalAccessException for class "+actionName);
        }


        return actionObj;
    }

    /**
     * Uses the action's simple class name as the lookup key, so a handler is found only if the
     * action was registered under that exact name.
     */
    public IActionHandler getActionHandler(final BaseAction action) {

        if(action == null){
            Logger.e(TAG, "getActionHandler received null BaseAction");
            return null;
        }

        String actionName = action.getClass().getSimpleName();

        Logger.v(TAG, "getActionHandler for action "+actionName);

        ActionType actionType =  ActionsDefinitions.get().getActionTypeForName(actionName);
        if( actionType == null ){
            Logger.e(TAG, "getActionHandler [" + actionName + "] actionType not found");
            return null;
        }

        Class<? extends IActionHandler<? extends IAction>> classHandler = actionType.getActionHandlerClass() ;

        if (classHandler == null){
            Logger.e(TAG, "getActionHandler [" + actionName + "] got null action handler class");
            return null;
        }


        IActionHandler actionHandler = null;
        try {
             // A new handler is created on every call, so no state is kept between actions.
             actionHandler = classHandler.newInstance();

        } catch (InstantiationException e) {
            Logger.e(TAG,"getActionHandler InstantiationException",e);
        } catch (IllegalAccessException e) {
            Logger.e(TAG,"getActionHandler IllegalAccessException",e);
        }

        return actionHandler;
    }
}
