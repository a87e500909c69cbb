/*
 * Describes a camera calibration capture page: parseJson reads the request URL, an optional
 * take-picture button and an actions array that ActionAdapter turns into BaseAction objects.
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.ActionAdapter;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.pages.IGlassesonPage;
import com.talrabex.corelib.pages.entities.ButtonModel;

public class CameraCalibrationMatrixTakePicPage extends GlassesonPage implements IGlassesonPage {
    //region Properties
    @SerializedName("url")
    public String url;
    @SerializedName("button")
    public ButtonModel takePicButton;

    public BaseAction[] actions;
    //endregion

    //region Overrided Methods
    @Override
    public void parseJson(JsonObject json) {
        super.parseJson(json);

        // The "url" key must hold a string; a missing key or a JSON null makes this line throw.
        this.url =  json.get("url").getAsString();

        JsonElement buttonJson = json.get("button");
        //only parse the button when it is present and not JSON null; otherwise it stays null
        if (buttonJson != null && !buttonJson.toString().equals("null")) {
            takePicButton = new ButtonModel(buttonJson.getAsJsonObject());
        }

        // The "actions" key must be a JSON array, which ActionAdapter converts into the action
        // array.
        this.actions =  new ActionAdapter().parseToBaseActionArray(json.get("actions").getAsJsonArray());
    }
    //endregion
}
