package com.melriro.core.actions.models;

import com.google.gson.JsonObject;
import com.melriro.core.actions.BaseAction;

/**
 * Carries only the base fields. parseJson adds nothing.
 */
public class ChangeFocusToFocusOnScreenCenterAction extends BaseAction {
    public ChangeFocusToFocusOnScreenCenterAction(){

    }
    @Override
    public void parseJson(JsonObject data) {
        super.parseJson(data);

    }
}
