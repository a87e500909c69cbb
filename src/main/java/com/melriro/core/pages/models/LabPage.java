/*
 * Reads up to six optional camera-control buttons for a lab page. Each is built from its own key
 * and left null when that key is missing or JSON null, so callers must null-check every button
 * before use.
 */
package com.melriro.core.pages.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melriro.core.pages.GlassesonPage;
import com.melriro.core.pages.IGlassesonPage;
import com.melriro.core.pages.entities.ButtonModel;

public class LabPage extends GlassesonPage implements IGlassesonPage {
    public ButtonModel      takeVerifyPicButton;
    public ButtonModel      takeAnalyzePicButton;
    public ButtonModel      takePdVerifyPicButton;
    public ButtonModel      takePdAnalyzePicButton;
    public ButtonModel      focusButton;
    public ButtonModel      toggleTorchButton;



    public void parseJson(JsonObject jsonObject) {
        super.parseJson(jsonObject);

        JsonElement button = jsonObject.get("takeVerifyPicButton");
        // A JSON null element's toString is "null", so this test covers both an absent key and an
        // explicit null; any other value must be an object, or getAsJsonObject throws.
        if (button != null && !button.toString().equals("null")) {
            takeVerifyPicButton = new ButtonModel(button.getAsJsonObject());
        }

        // The local variable is reused for each key; the order of these blocks does not matter,
        // because each one writes a different field.
        button = jsonObject.get("takePdVerifyPicButton");
        if (button != null && !button.toString().equals("null")) {
            takePdVerifyPicButton = new ButtonModel(button.getAsJsonObject());
        }

        button = jsonObject.get("takeAnalyzePicButton");
        if (button != null && !button.toString().equals("null")) {
            takeAnalyzePicButton = new ButtonModel(button.getAsJsonObject());
        }

        button = jsonObject.get("takePdAnalyzePicButton");
        if (button != null && !button.toString().equals("null")) {
            takePdAnalyzePicButton = new ButtonModel(button.getAsJsonObject());
        }

        button = jsonObject.get("focusButton");
        if (button != null && !button.toString().equals("null")) {
            focusButton = new ButtonModel(button.getAsJsonObject());
        }

        button = jsonObject.get("toggleTorchButton");
        if (button != null && !button.toString().equals("null")) {
            toggleTorchButton = new ButtonModel(button.getAsJsonObject());
        }

    }
}
