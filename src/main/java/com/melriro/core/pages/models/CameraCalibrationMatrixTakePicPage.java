/*
 * Parses a calibration picture page. The url and actions are required, while the take-picture
 * button stays null when its key is absent or JSON null.
 */
package com.melriro.core.pages.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melriro.core.actions.ActionAdapter;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.pages.GlassesonPage;
import com.melriro.core.pages.IGlassesonPage;
import com.melriro.core.pages.entities.ButtonModel;

public class CameraCalibrationMatrixTakePicPage extends GlassesonPage implements IGlassesonPage {
    public ButtonModel takePicButton;
    public BaseAction[] actions;
    public String url;

    public void parseJson(JsonObject jsonObject) {
        super.parseJson(jsonObject);

        this.url = jsonObject.get("url").getAsString();

        JsonElement button = jsonObject.get("button");
        // A JSON null element prints as "null", so this string check treats an explicit null the
        // same as a missing key.
        if (button != null && !button.toString().equals("null")) {
            takePicButton = new ButtonModel(button.getAsJsonObject());
        }
        actions = (new ActionAdapter()).parseToBaseActionArray(jsonObject.get("actions").getAsJsonArray());
    }
}
