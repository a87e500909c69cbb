/*
 * Focus action with no fields of its own; neither the constructor nor parseJson adds anything to
 * BaseAction.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class ChangeFocusToFocusOnScreenCenterAction extends BaseAction {
    public ChangeFocusToFocusOnScreenCenterAction(){

    }
    @Override
    public void parseJson(JsonObject data) {
        super.parseJson(data);

    }
}
