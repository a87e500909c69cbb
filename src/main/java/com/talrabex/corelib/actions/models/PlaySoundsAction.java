/*
 * Collects the sounds to play from the action's sounds array, wrapping each entry's value string
 * in a GlassesonResourceSound.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.actions.BaseAction;

import java.util.ArrayList;

public class PlaySoundsAction extends BaseAction {

    public ArrayList<GlassesonResourceSound> glassesonResourceSounds = new ArrayList<>();

    /**
     * Returns the live list, so changes made by callers affect this action.
     */
    public ArrayList<GlassesonResourceSound> getGlassesonResourceSounds() {
        return glassesonResourceSounds;
    }

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);

        // The sounds key must be present, and each element must be an object with a string value.
        // Calling parseJson again appends to the existing list instead of replacing it.
        JsonArray soundsArray = actionObject.getAsJsonArray("sounds");

        for(int i = 0; i < soundsArray.size(); i++) {
            JsonObject soundObject = soundsArray.get(i).getAsJsonObject();
            glassesonResourceSounds.add(new GlassesonResourceSound(soundObject.get("value").getAsString()));
        }
    }
}
