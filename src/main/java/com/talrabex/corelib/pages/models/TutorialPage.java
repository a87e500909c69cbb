/*
 * Holds a tutorial screen built by parseJson: title, text content, a background image, an optional
 * centred image, sound resources, one button and an optional analytics event. Title, content,
 * icon, soundResources and button are read without a null check, so a missing or null value stops
 * parsing with an exception. Of the remaining keys, image_in_center and mixpanelEvent may be JSON
 * null, leaving their fields null.
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.pages.entities.ButtonModel;
import com.talrabex.corelib.pages.resources.GlassesOnDrawableResource;
import com.talrabex.corelib.pages.resources.GlassesonResource;
import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;
import com.talrabex.corelib.sdk.logs.Logger;

import java.util.ArrayList;

public class TutorialPage extends GlassesonPage {
    private String TAG = "TutorialPage";
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("button")
    private ButtonModel button;

    @SerializedName("mixpanelEvent")
    private MixpanelEvent mixpanelEvent;

    /**
     * Built from the "value" string of the required "icon" object.
     */
    private GlassesOnDrawableResource bgImage;
    private GlassesonResource image_in_center;
    /**
     * Appended to by parseJson and never cleared, so parsing twice into one page repeats entries.
     */
    private ArrayList<GlassesonResourceSound> sound_resources = new ArrayList<>();

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public GlassesOnDrawableResource getBgImage() {
        return bgImage;
    }

    public ArrayList<GlassesonResourceSound> getSoundResources() {
        return sound_resources;
    }

    public GlassesonResource getImage_in_center() {
        return image_in_center;
    }

    public ButtonModel getButton() {
        return button;
    }

    public MixpanelEvent getMixpanelEvent() {
        return mixpanelEvent;
    }

    @Override
    public void parseJson(JsonObject json) {
        super.parseJson(json);
        this.setId(String.valueOf(json.get("id")));
        // The raw element's text, so a string id keeps its JSON quotes and a missing id reads
        // "null".
        this.id = String.valueOf(json.get("id"));
        this.title = json.get("title").getAsString();
        this.content = json.get("content").getAsString();
        this.bgImage = new GlassesOnDrawableResource(
                json.get("icon").getAsJsonObject()
                .get("value").getAsString());

        // Only a JsonSyntaxException is caught; it is logged and parsing goes on to the sound
        // resources with the centred image unset.
        try {
            if (! json.get("image_in_center").isJsonNull()) {
                this.image_in_center = new GlassesonResource(
                        json.get("image_in_center").getAsJsonObject()
                                .get("value").getAsString());
            }
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "TutorialPage " + "parseJson image_in_center JsonSyntaxException", e);
        }

        JsonArray jsonArray = json.getAsJsonArray("soundResources");
        // Unlike AlertPage, null entries are not skipped here: every entry must be an object with
        // a string "value".
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject soundResourceObject = jsonArray.get(i).getAsJsonObject();
            sound_resources.add(new GlassesonResourceSound(
                    soundResourceObject.get("value").getAsString()
            ));
        }

        // The button is required and must be a JSON object.
        this.button = new ButtonModel(json.get("button").getAsJsonObject());

        if (!json.get("mixpanelEvent").isJsonNull())
            this.mixpanelEvent = new MixpanelEvent(json.get("mixpanelEvent").getAsJsonObject());
    }

}
