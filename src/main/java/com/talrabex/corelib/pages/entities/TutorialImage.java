/*
 * Serializable content for one tutorial image screen: a title, body text, a drawable resource, a
 * sound list, a button label, and two separate MixpanelEvent values, mixpanelEvent and
 * buttonMixpanelEvent. Every value is set once in the constructor and only read afterwards through
 * getters.
 */
package com.talrabex.corelib.pages.entities;

import com.talrabex.corelib.pages.resources.GlassesOnDrawableResource;
import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;

import java.io.Serializable;
import java.util.ArrayList;

public class TutorialImage implements Serializable {
    private String title;
    private String content;
    private GlassesOnDrawableResource glassesonResource;
    /**
     * Stored by reference, so the caller's list and getSoundList return the same list, and a
     * change to one shows in the other.
     */
    private ArrayList<GlassesonResourceSound> soundList;
    private String buttonText;
    private MixpanelEvent mixpanelEvent;
    private MixpanelEvent buttonMixpanelEvent;

    /**
     * Java serialization of an instance also needs each non-null field value, such as the drawable
     * resource, to be serializable.
     */
    public TutorialImage(String title, String content, GlassesOnDrawableResource glassesonResource,
                         ArrayList<GlassesonResourceSound> soundList, String buttonText, MixpanelEvent mixpanelEvent, MixpanelEvent buttonMixpanelEvent) {
        this.title = title;
        this.content = content;
        this.glassesonResource = glassesonResource;
        this.soundList = soundList;
        this.buttonText = buttonText;
        this.mixpanelEvent = mixpanelEvent;
        this.buttonMixpanelEvent = buttonMixpanelEvent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public GlassesOnDrawableResource getGlassesonResource() {
        return glassesonResource;
    }

    public ArrayList<GlassesonResourceSound> getSoundList() {
        return soundList;
    }

    public String getButtonText() {
        return buttonText;
    }

    public MixpanelEvent getMixpanelEvent() {
        return mixpanelEvent;
    }

    public MixpanelEvent getButtonMixpanelEvent() {
        return buttonMixpanelEvent;
    }
}
