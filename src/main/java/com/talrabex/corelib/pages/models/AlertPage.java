/*
 * Holds an alert screen's content, read from a JSON object by parseJson: title and message text,
 * an optional background image, up to two buttons, a list of sound resources and an analytics
 * event. parseJson first lets the base class read the object, then copies each value into this
 * object's fields, which the getters hand out unchanged. Nearly every key is read only when its
 * value is not JSON null, so the page accepts nulls but expects each key to be present.
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.pages.entities.ButtonModel;
import com.talrabex.corelib.pages.resources.GlassesOnDrawableResource;
import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;

import java.util.ArrayList;

public class AlertPage extends GlassesonPage {
    /**
     * Also written into the base class through setId, and returned by the overriding getId.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("button")
    private ButtonModel buttonModel;
    /**
     * The JSON key is spelled "secondearyButton", and parseJson reads that exact spelling.
     */
    @SerializedName("secondearyButton")
    private ButtonModel secondaryButton;
    @SerializedName("mixpanelEvent")
    private MixpanelEvent mixpanelEvent;

    /**
     * Has no serialized name, so only parseJson fills it, from the "value" string of the "icon"
     * object.
     */
    private GlassesOnDrawableResource backgroundImageResource;
    /**
     * Starts empty and parseJson only appends to it, so a second parseJson call on the same page
     * adds to the earlier entries.
     */
    private ArrayList<GlassesonResourceSound> soundResources = new ArrayList<>();

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public GlassesOnDrawableResource getBackgroundImageResource() {
        return backgroundImageResource;
    }

    /**
     * Returns the live list, so changes a caller makes to it show in this page.
     */
    public ArrayList<GlassesonResourceSound> getSoundResources() {
        return soundResources;
    }

    public ButtonModel getButton() {
        return buttonModel;
    }

    public ButtonModel getSecondaryButton() {
        return secondaryButton;
    }

    public MixpanelEvent getMixpanelEvent() {
        return mixpanelEvent;
    }

    @Override
    public void parseJson(JsonObject json) {
        super.parseJson(json);
        // String.valueOf of the raw element keeps JSON syntax: an id given as the string a1
        // becomes the text with its quotes, an id 7 becomes "7", and a missing key becomes "null".
        this.setId(String.valueOf(json.get("id")));
        this.id = String.valueOf(json.get("id"));

        // json.get returns null for a missing key, so this check needs the key present; only an
        // explicit JSON null is skipped, leaving the field null.
        if (! json.get("title").isJsonNull()) {
            this.title = json.get("title").getAsString();
        }

        if (! json.get("message").isJsonNull()) {
            this.message = json.get("message").getAsString();
        }

        // The icon must be an object whose "value" is a string; only that string is kept.
        if (! json.get("icon").isJsonNull()) {
            this.backgroundImageResource = new GlassesOnDrawableResource(
                    json.get("icon").getAsJsonObject()
                    .get("value").getAsString());
        }

        if (! json.get("button").isJsonNull())
            this.buttonModel = new ButtonModel(
                    json.get("button").getAsJsonObject());

        if (! json.get("secondearyButton").isJsonNull())
            this.secondaryButton = new ButtonModel(
                    json.get("secondearyButton").getAsJsonObject());

        // Null array entries are skipped; every other entry must be an object with a string
        // "value".
        if (! json.get("soundResources").isJsonNull()) {
            JsonArray jsonArray = json.getAsJsonArray("soundResources");
            for (int i = 0; i < jsonArray.size(); i++) {
                if (! jsonArray.get(i).isJsonNull()) {
                    JsonObject soundResourceObject = jsonArray.get(i).getAsJsonObject();
                    soundResources.add(new GlassesonResourceSound(
                            soundResourceObject.get("value").getAsString()
                    ));
                }
            }
        }

        if (! json.get("mixpanelEvent").isJsonNull())
            this.mixpanelEvent = new MixpanelEvent(
                    json.get("mixpanelEvent").getAsJsonObject());
    }

    @Override
    public boolean isWebPage() {
        return true;
    }
}
