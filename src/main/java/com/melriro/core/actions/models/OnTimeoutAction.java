/*
 * Timeout action whose JSON must contain a string url; a missing key throws NullPointerException.
 */
package com.melriro.core.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class OnTimeoutAction extends BaseAction {

    public String url;

    @Override
    public void parseJson(JsonObject data) {
        super.parseJson(data);
        url = data.get("url").getAsString();
    }
}
