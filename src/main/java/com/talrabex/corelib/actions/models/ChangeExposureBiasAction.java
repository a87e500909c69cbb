/*
 * Carries an exposure bias increment from JSON. A JSON null leaves it at 0, while a missing
 * incrementValue key throws NullPointerException.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class ChangeExposureBiasAction extends BaseAction {

    public float incrementValue;

    @Override
    public void parseJson(JsonObject data) {
        super.parseJson(data);
        if(!data.get("incrementValue").isJsonNull()) {
            incrementValue = data.get("incrementValue").getAsFloat();
        }
    }
}
