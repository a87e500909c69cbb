/*
 * Holds one on-screen instruction with a title, image, sound, priority and layout flags, plus an
 * optional runnable to run after it is shown; it is built by a constructor or from JSON. parseJson
 * treats keys differently. image, alignToLeft and priority must be present. Failures on title and
 * sound are only logged. withMargin, shouldDisplayInstructionText and scaleUpImage may be missing
 * or null.
 */
package com.melriro.core.actions.models;

import com.google.gson.JsonObject;
import com.melriro.core.GlassesOnDrawableResource;
import com.melriro.core.GlassesonResourceSound;
import com.melriro.core.InstructionPriority;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.sdk.logs.Logger;

public class InstructionAction extends BaseAction {
    private static final String TAG = "InstructionAction";
    public String title;
    public GlassesOnDrawableResource image;
    public GlassesonResourceSound sound;
    public InstructionPriority priority;
    public boolean alignToLeft;
    public boolean shouldDisplayInstructionText;
    public boolean withMargin;
    /**
     * Defaults to true; parseJson keeps that value when the key is missing or null.
     */
    public boolean scaleUpImage = true;

    /**
     * a Runnable to execute after we display the instruction
     */
    public Runnable playAfterInstruction;

    public InstructionAction() {
    }

    /**
     * Leaves alignToLeft and shouldDisplayInstructionText false and playAfterInstruction null.
     */
    public InstructionAction(String title, GlassesonResourceSound sound, GlassesOnDrawableResource image, InstructionPriority priority, boolean withMargin, boolean scaleUpImage) {
        this.title = title;
        this.sound = sound;
        this.image = image;
        this.priority = priority;
        this.withMargin = withMargin;
        this.scaleUpImage = scaleUpImage;
    }

    @Override
    public void parseJson(JsonObject data) {
        super.parseJson(data);
        // The image is set only when both the image object and its value are non-null; the image
        // key itself must exist.
        if (!data.get("image").isJsonNull() && !data.get("image").getAsJsonObject().get("value").isJsonNull()) {
            image = new GlassesOnDrawableResource(data.get("image").getAsJsonObject().get("value").getAsString());
        }
        // A missing or malformed title throws inside the try and is only logged, so title keeps
        // its old value and parsing continues.
        try {
            if(!data.get("title").isJsonNull()) {
                title = data.get("title").getAsString();
            }
        } catch (Exception e) {
            Logger.e(TAG, "parseJson title error", e);
        }

        try {
            if(!data.get("sound").isJsonNull()) {
                sound = new GlassesonResourceSound(data.get("sound").getAsJsonObject().get("value").getAsString());
            }
        } catch (Exception e) {
            Logger.e(TAG, "parseJson sound error", e);
        }
        // Unlike withMargin below, alignToLeft has no check for a missing key, so the key must be
        // present.
        if (!data.get("alignToLeft").isJsonNull()) {
            alignToLeft = data.get("alignToLeft").getAsBoolean();
        }
        if (data.get("withMargin") != null && !data.get("withMargin").isJsonNull()) {
            withMargin = data.get("withMargin").getAsBoolean();
        }
        // priority is required: a missing key throws NullPointerException and an unknown name
        // throws IllegalArgumentException.
        priority = InstructionPriority.valueOf(data.get("priority").getAsString());
        if (data.get("shouldDisplayInstructionText") != null && !data.get("shouldDisplayInstructionText").isJsonNull()) {
            shouldDisplayInstructionText = data.get("shouldDisplayInstructionText").getAsBoolean();
        }
        if (data.get("scaleUpImage") != null && !data.get("scaleUpImage").isJsonNull()) {
            scaleUpImage = data.get("scaleUpImage").getAsBoolean();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GlassesonResourceSound getSound() {
        return sound;
    }

    public void setSound(GlassesonResourceSound sound) {
        this.sound = sound;
    }

    public GlassesOnDrawableResource getImage() {
        return image;
    }

    public void setImage(GlassesOnDrawableResource image) {
        this.image = image;
    }

    public void setPlayAfterInstruction(Runnable playAfterInstruction) {
        this.playAfterInstruction = playAfterInstruction;
    }

    @Override
    public String toString() {
        // A missing sound or image prints as an empty string, for example InstructionAction
        // {image: , sound: }.
        String soundText = sound == null ? "" : sound.getPath();
        String imageText = image == null ? "" : image.getPath();
        return String.format("InstructionAction {image: %s, sound: %s}", imageText, soundText);
    }
}
