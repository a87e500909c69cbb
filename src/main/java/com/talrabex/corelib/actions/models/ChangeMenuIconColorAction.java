/*
 * Carries a menu icon color as an int, mapped from a HamburgerColorEnum constant name. A JSON null
 * leaves it at 0, and an unknown name throws IllegalArgumentException.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.ui.utils.HamburgerColorEnum;

public class ChangeMenuIconColorAction extends BaseAction {

    public int iconColor;

    @Override
    public void parseJson(JsonObject data) {
        super.parseJson(data);
        if(!data.get("iconColor").isJsonNull()){
            iconColor = HamburgerColorEnum.valueOf(data.get("iconColor").getAsString()).getColor();
        }
    }
}
