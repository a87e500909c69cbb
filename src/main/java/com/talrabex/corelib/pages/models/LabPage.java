package com.talrabex.corelib.pages.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.pages.IGlassesonPage;
import com.talrabex.corelib.pages.entities.ButtonModel;

/**
 * Lab capture page with six buttons, each of them optional. An absent button leaves its field null
 * on a fresh instance.
 */
public class LabPage extends GlassesonPage implements IGlassesonPage {
    //region Properties
    @SerializedName(value = "takeVerifyPicButton")
    public ButtonModel takeVerifyPicButton;

    @SerializedName(value = "takePdVerifyPicButton")
    public ButtonModel takePdVerifyPicButton;

    @SerializedName(value = "takeAnalyzePicButton")
    public ButtonModel takeAnalyzePicButton;

    @SerializedName(value = "takePdAnalyzePicButton")
    public ButtonModel takePdAnalyzePicButton;

    @SerializedName(value = "focusButton")
    public ButtonModel focusButton;

    @SerializedName(value = "toggleTorchButton")
    public ButtonModel toggleTorchButton;
    //endregion

    //region Overrided Methods
    @Override
    public void parseJson(JsonObject json) {
        super.parseJson(json);

        // toString() of JsonNull is "null", so the check matches only JSON null. A JSON string
        // "null" serialises as "\"null\"" and passes through.
        JsonElement verifyPic = json.get("takeVerifyPicButton");
        //only parse the button when it is present and not JSON null; otherwise it stays null
        if (verifyPic != null && !verifyPic.toString().equals("null")) {
            // A value that is present but is not an object throws here, and the buttons after this
            // one are not parsed.
            takeVerifyPicButton = new ButtonModel(verifyPic.getAsJsonObject());
        }

        JsonElement pdVerifyPic = json.get("takePdVerifyPicButton");
        //only parse the button when it is present and not JSON null; otherwise it stays null
        if (pdVerifyPic != null && !pdVerifyPic.toString().equals("null")) {
            takePdVerifyPicButton = new ButtonModel(pdVerifyPic.getAsJsonObject());
        }

        JsonElement analyzePic = json.get("takeAnalyzePicButton");
        //only parse the button when it is present and not JSON null; otherwise it stays null
        if (analyzePic != null && !analyzePic.toString().equals("null")) {
            takeAnalyzePicButton = new ButtonModel(analyzePic.getAsJsonObject());
        }

        JsonElement pdAnalyzePic = json.get("takePdAnalyzePicButton");
        //only parse the button when it is present and not JSON null; otherwise it stays null
        if (pdAnalyzePic != null && !pdAnalyzePic.toString().equals("null")) {
            takePdAnalyzePicButton = new ButtonModel(pdAnalyzePic.getAsJsonObject());
        }

        JsonElement focusButtonJson = json.get("focusButton");
        //only parse the button when it is present and not JSON null; otherwise it stays null
        if (focusButtonJson != null && !focusButtonJson.toString().equals("null")) {
            focusButton = new ButtonModel(focusButtonJson.getAsJsonObject());
        }

        JsonElement toggleTorchJson = json.get("toggleTorchButton");
        //only parse the button when it is present and not JSON null; otherwise it stays null
        if (toggleTorchJson != null && !toggleTorchJson.toString().equals("null")) {
            // The blocks are independent of each other, so their order only matters when an
            // earlier one throws.
            toggleTorchButton = new ButtonModel(toggleTorchJson.getAsJsonObject());
        }
    }
    //endregion
}
