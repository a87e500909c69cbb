/*
 * Parses a tutorial screen. The id, title, content, background icon, sound list and button are
 * required, while the centre image and analytics event are optional. Unlike AlertPage, nulls are
 * not tolerated in the sound array or for the icon and button, so malformed input throws out of
 * parseJson and leaves later fields unset. Getters return the parsed parts.
 */
package com.melriro.core.pages.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.melriro.core.GlassesOnDrawableResource;
import com.melriro.core.GlassesonResource;
import com.melriro.core.GlassesonResourceSound;
import com.melriro.core.pages.GlassesonPage;
import com.melriro.core.pages.entities.ButtonModel;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;
import com.melriro.core.sdk.logs.Logger;

import java.util.ArrayList;

public class TutorialPage extends GlassesonPage {
    private String		                        id;
    private String		                        title;
    private String		                        content;
    private GlassesOnDrawableResource		    bgImage;
    /**
     * Appended to on each parseJson call and never cleared, so reparsing one instance duplicates
     * its sounds.
     */
    private ArrayList<GlassesonResourceSound>   sound_resources = new ArrayList<>();
    private ButtonModel		                    button;
    private GlassesonResource		            image_in_center;
    private MixpanelEvent 			            mixpanelEvent;
    /**
     * Log tag taken from the class's simple name, used when the centre image fails to parse.
     */
    private String TAG                          = TutorialPage.class.getSimpleName();

    public String getId() { return this.id; }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public GlassesOnDrawableResource getBgImage() { return bgImage; }

    public ArrayList<GlassesonResourceSound> getSoundResources() { return sound_resources; }

    public GlassesonResource getImage_in_center() { return image_in_center; }

    public ButtonModel getButton() {  return button; }

    public MixpanelEvent getMixpanelEvent() { return mixpanelEvent; }

    public void parseJson(JsonObject question){
        super.parseJson(question);
        // Stores the JSON text of the id, so a string id keeps its quotes; the same value goes to
        // the base page through setId.
        id = String.valueOf(question.get("id"));
        setId(id);
        title = question.get("title").getAsString();
        content = question.get("content").getAsString();
        bgImage = new GlassesOnDrawableResource(question.get("icon").getAsJsonObject().get("value").getAsString());
        // Only this field is wrapped: a JsonSyntaxException here is logged and parsing goes on,
        // leaving image_in_center null.
        try {
            if (!question.get("image_in_center").isJsonNull()) {
                image_in_center = new GlassesonResource(question.get("image_in_center").getAsJsonObject().get("value").getAsString());
            }
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "TutorialPage parseJson image_in_center JsonSyntaxException", e);
        }

        JsonArray soundResourcesArray = question.getAsJsonArray("soundResources");
        for (int i = 0; i < soundResourcesArray.size(); i++) {
            JsonObject soundObject = soundResourcesArray.get(i).getAsJsonObject();
            sound_resources.add(new GlassesonResourceSound(soundObject.get("value").getAsString()));
        }

        button = new ButtonModel(question.get("button").getAsJsonObject());

        if (!question.get("mixpanelEvent").isJsonNull())
            mixpanelEvent = new MixpanelEvent(question.get("mixpanelEvent").getAsJsonObject());
    }
}
