/*
 * Serializable settings for a tutorial video screen: a button label, a replay label, a video file
 * name, sounds, a button delay, and two MixpanelEvent values. Unlike TutorialImage, this class
 * lets setters replace buttonText and mixpanelEvent after construction. Every other field keeps
 * the value the constructor gave it.
 */
package com.talrabex.corelib.pages.entities;

import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;

import java.io.Serializable;
import java.util.ArrayList;

public class TutorialVideo implements Serializable {
    private String buttonText;
    private String buttonReplayText;
    private String videoFileName;
    private ArrayList<GlassesonResourceSound> soundList;
    /**
     * Stored as given, with no range check, so zero or negative values reach
     * getPresentButtonDelayInSeconds unchanged.
     */
    private int presentButtonDelayInSeconds;
    private MixpanelEvent mixpanelEvent;
    private MixpanelEvent buttonMixpanelEvent;

    public TutorialVideo(String buttonText, String buttonReplayText, String videoFileName,
                         ArrayList<GlassesonResourceSound> soundList, int presentButtonDelayInSeconds,
                         MixpanelEvent mixpanelEvent, MixpanelEvent buttonMixpanelEvent) {
        this.buttonText = buttonText;
        this.buttonReplayText = buttonReplayText;
        this.videoFileName = videoFileName;
        // The list reference is kept, not copied, so the caller and getSoundList share it.
        this.soundList = soundList;
        this.presentButtonDelayInSeconds = presentButtonDelayInSeconds;
        this.mixpanelEvent = mixpanelEvent;
        this.buttonMixpanelEvent = buttonMixpanelEvent;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * One of only two setters; the value it sets is what getButtonText returns from then on.
     */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonReplayText() {
        return buttonReplayText;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public ArrayList<GlassesonResourceSound> getSoundList() {
        return soundList;
    }

    public int getPresentButtonDelayInSeconds() {
        return presentButtonDelayInSeconds;
    }

    public MixpanelEvent getMixpanelEvent() {
        return mixpanelEvent;
    }

    /**
     * Replaces the event that getMixpanelEvent returns; buttonMixpanelEvent has no setter and
     * keeps its constructor value.
     */
    public void setMixpanelEvent(MixpanelEvent mixpanelEvent) {
        this.mixpanelEvent = mixpanelEvent;
    }

    public MixpanelEvent getButtonMixpanelEvent() {
        return buttonMixpanelEvent;
    }
}
