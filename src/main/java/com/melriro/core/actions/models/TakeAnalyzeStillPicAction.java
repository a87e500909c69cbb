/*
 * Extends the picture action with a high-resolution flag, read after all of TakePicAction's
 * fields.
 */
package com.melriro.core.actions.models;

import com.google.gson.JsonObject;

public class TakeAnalyzeStillPicAction extends TakePicAction {

    public boolean isHighRes;

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);

        // A JSON null keeps false.
        if(!actionObject.get("isHighRes").isJsonNull()) {
            isHighRes = actionObject.get("isHighRes").getAsBoolean();
        }

    }
}
