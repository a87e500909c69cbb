/*
 * Holds the content of an alert page: title, message, icon resource id, sounds, an analytics event
 * and up to two buttons, all kept as a Serializable value with no setters. Three constructors
 * chain down to the full one, so any argument left out gets a fixed default. The getters return
 * the stored references unchanged.
 */
package com.melriro.core.pages.entities;

import com.melriro.core.GlassesonResourceSound;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;

import java.io.Serializable;
import java.util.ArrayList;

public class Alert implements Serializable {

    private String title;
    private String message;
    private int iconResource;
    private ArrayList<GlassesonResourceSound> soundList;
    private MixpanelEvent mixpanelEvent;
    private PageButton button;
    private PageButton secondaryButton;
    /**
     * Defaults to false whenever either shorter constructor is used.
     */
    private boolean finishWhenClickBackButton;

    public Alert(String title, String message, int iconResource, ArrayList<GlassesonResourceSound> soundList,
                 MixpanelEvent mixpanelEvent, PageButton button, PageButton secondaryButton, boolean finishWhenClickBackButton) {
        this.title = title;
        this.message = message;
        this.iconResource = iconResource;
        // The list reference is kept, not copied, so later changes the caller makes to that list
        // show through getSoundList.
        this.soundList = soundList;
        this.mixpanelEvent = mixpanelEvent;
        this.button = button;
        this.secondaryButton = secondaryButton;
        this.finishWhenClickBackButton = finishWhenClickBackButton;
    }

    /**
     * Same as the full constructor with finishWhenClickBackButton set to false.
     */
    public Alert(String title, String message, int iconResource, ArrayList<GlassesonResourceSound> soundList,
                 MixpanelEvent mixpanelEvent, PageButton button, PageButton secondaryButton) {
        this(title, message, iconResource, soundList, mixpanelEvent, button, secondaryButton, false);
    }

    /**
     * Delegates through the seven-argument constructor, so secondaryButton ends up null and
     * finishWhenClickBackButton false; callers of getSecondaryButton must handle null.
     */
    public Alert(String title, String message, int iconResource, ArrayList<GlassesonResourceSound> soundList,
                 MixpanelEvent mixpanelEvent, PageButton button) {
        this(title, message, iconResource, soundList, mixpanelEvent, button, null);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getIconResource() {
        return iconResource;
    }

    public PageButton getButton() {
        return button;
    }

    public PageButton getSecondaryButton() {
        return this.secondaryButton;
    }

    public ArrayList<GlassesonResourceSound> getSoundList() {
        return soundList;
    }

    public MixpanelEvent getMixpanelEvent() {
        return mixpanelEvent;
    }

    public boolean isFinishWhenClickBackButton() {
        return finishWhenClickBackButton;
    }
}
