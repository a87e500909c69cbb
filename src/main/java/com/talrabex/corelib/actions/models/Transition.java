package com.talrabex.corelib.actions.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How the screen changes on a state event: a TransitionType name, the flow progress to show and
 * the sound file to play. Filled by Gson from the "transition" object.
 */
public class Transition implements Serializable {

    @SerializedName("type")
    private String type;

    @SerializedName("progress")
    private int progress;

    @SerializedName("sound")
    private String sound;

    public String getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public String getSound() {
        return sound;
    }
}
