/*
 * Fills an alert screen's model from one JSON object. After the base page parses its common part,
 * parseJson reads the id, title and message, then the optional icon, two buttons, sound list and
 * analytics event, and the getters hand these back. The keys for the optional parts must still be
 * present, because each is tested with isJsonNull on the result of get; a JSON null leaves that
 * field null. The page reports itself as a web page.
 */
package com.melriro.core.pages.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melriro.core.GlassesOnDrawableResource;
import com.melriro.core.GlassesonResourceSound;
import com.melriro.core.pages.GlassesonPage;
import com.melriro.core.pages.entities.ButtonModel;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;

import java.util.ArrayList;

public class AlertPage extends GlassesonPage {
    private String                      id;
    private String                      title;
    private String                      message;
    private GlassesOnDrawableResource    backgroundImageResource;
    /**
     * Starts empty and is only ever appended to, so a second parseJson call on the same instance
     * adds the sounds again after the first set.
     */
    private ArrayList<GlassesonResourceSound> soundResources = new ArrayList<>();
    private ButtonModel buttonModel;
    private ButtonModel    secondaryButton;
    private MixpanelEvent mixpanelEvent;


    public String getId(){
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

    public GlassesOnDrawableResource getBackgroundImageResource() {
        return this.backgroundImageResource;
    }

    public ArrayList<GlassesonResourceSound> getSoundResources() {
        return this.soundResources;
    }

    public ButtonModel getButton() {
        return this.buttonModel;
    }

    public ButtonModel getSecondaryButton() {
        return this.secondaryButton;
    }

    public MixpanelEvent getMixpanelEvent(){
        return this.mixpanelEvent;
    }

    @Override
    public boolean isWebPage() {
        return true;
    }

    public void parseJson(JsonObject jsonObject){
        super.parseJson(jsonObject);

        // Holds the JSON text of the id element, not its string content: a numeric id 7 becomes
        // "7", a string id "a7" keeps its quotes, and a missing key becomes "null".
        id = String.valueOf(jsonObject.get("id"));
        setId(id);
        title = jsonObject.get("title").getAsString();
        message = jsonObject.get("message").getAsString();
        if (!jsonObject.get("icon").isJsonNull())
            backgroundImageResource = new GlassesOnDrawableResource(jsonObject.get("icon").getAsJsonObject().get("value").getAsString());

        if (!jsonObject.get("button").isJsonNull())
            buttonModel = new ButtonModel(jsonObject.get("button").getAsJsonObject());

        if (!jsonObject.get("secondearyButton").isJsonNull())
            secondaryButton = new ButtonModel(jsonObject.get("secondearyButton").getAsJsonObject());

        if (!jsonObject.get("soundResources").isJsonNull()) {
            JsonArray soundResourcesArray = jsonObject.getAsJsonArray("soundResources");
            for (int i = 0; i < soundResourcesArray.size(); i++) {
                // Null entries in the array are skipped instead of failing; every other entry must
                // be an object with a string value.
                if (!soundResourcesArray.get(i).isJsonNull()) {
                    JsonObject soundObject = soundResourcesArray.get(i).getAsJsonObject();
                    soundResources.add(new GlassesonResourceSound(soundObject.get("value").getAsString()));
                }

            }
        }


        if (!jsonObject.get("mixpanelEvent").isJsonNull())
            mixpanelEvent = new MixpanelEvent(jsonObject.get("mixpanelEvent").getAsJsonObject());

    }

}
