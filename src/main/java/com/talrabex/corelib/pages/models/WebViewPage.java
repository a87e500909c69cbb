/*
 * Describes a web-view page: parseJson runs the base parsing, then reads an optional URL, a header
 * flag, a single button and a named button list. Unlike a plain JSON null check, each key here is
 * tested with has first, so missing and null keys both leave the field untouched. The pop-up flag
 * is never read from JSON and changes only through setPopUp.
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.pages.entities.ButtonModel;

import java.util.HashMap;

public class WebViewPage extends WebViewBasePage {

    @SerializedName("href")
    public String href;

    @SerializedName("shouldDisplayHeader")
    public boolean shouldDisplayHeader;

    @SerializedName("button")
    public ButtonModel button;

    /**
     * Keyed by each button's "name"; when two buttons share a name, the later one in the array
     * replaces the earlier.
     */
    public HashMap<String,ButtonModel> buttons=new HashMap<>();

    public String jsonToInject;
    private boolean isPopUp=false;

    @Override
    public boolean isWebPage()
    {
        return true;
    }

    @Override
    public void parseJson(JsonObject elementObject) {
        super.parseJson(elementObject);

        if(elementObject.has("buttons") && !elementObject.get("buttons").isJsonNull())
        {
            JsonArray _buttons = elementObject.get("buttons").getAsJsonArray();
            for(int i=0;i<_buttons.size();i++)
            {
                // Every array element must be a JSON object carrying a string "name", or parsing
                // throws.
                JsonObject buttonObject=_buttons.get(i).getAsJsonObject();
                ButtonModel currentButtonModel=new ButtonModel(buttonObject);
                buttons.put(buttonObject.get("name").getAsString(),currentButtonModel);

            }
        }
        if(elementObject.has("href") && !elementObject.get("href").isJsonNull())
        {
            href=elementObject.get("href").getAsString();
        }
        if(elementObject.has("shouldDisplayHeader") && !elementObject.get("shouldDisplayHeader").isJsonNull())
        {
            shouldDisplayHeader=elementObject.get("shouldDisplayHeader").getAsBoolean();
        }
        if(elementObject.has("button") && !elementObject.get("button").isJsonNull())
        {
            button=new ButtonModel(elementObject.get("button").getAsJsonObject());
        }
    }
    /**
     * Returns null when no button was parsed under that name.
     */
    public ButtonModel getButton(String withKey)
    {
        return buttons.get(withKey);
    }

    public boolean isPopUp() {
        return isPopUp;
    }

    public void setPopUp(boolean popUp) {
        isPopUp = popUp;
    }
}
