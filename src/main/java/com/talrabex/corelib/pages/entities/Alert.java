/*
 * Holds everything needed to show an alert: its type, title, message, icon resource id, sounds,
 * analytics event, up to two buttons and a flag for the back button. Values are set only through
 * the constructors and read back through getters. There are no setters, so the fields keep their
 * values after construction. The two shorter constructors pass their arguments on to the full one,
 * filling in null for the secondary button and false for the back-button flag.
 */
package com.talrabex.corelib.pages.entities;

import com.talrabex.corelib.pages.enums.AlertType;
import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;

import java.io.Serializable;
import java.util.ArrayList;

public class Alert implements Serializable {

  private AlertType alertType;
  private String title;
  private String message;
  private int iconResource;
  /**
   * The list passed in is stored without copying, and getSoundList returns that same list, so
   * changes made through either reference are seen by this alert.
   */
  private ArrayList<GlassesonResourceSound> soundList;
  private MixpanelEvent mixpanelEvent;
  private PageButton button;
  private PageButton secondaryButton;
  /**
   * Set only by the nine-argument constructor; the eight- and seven-argument constructors leave it
   * false.
   */
  private boolean finishWhenClickBackButton;


  public Alert(AlertType alertType, String title, String message, int iconResource, ArrayList<GlassesonResourceSound> soundList,
               MixpanelEvent mixpanelEvent, PageButton button, PageButton secondaryButton, boolean finishWhenClickBackButton) {
    this.alertType = alertType;
    this.title = title;
    this.message = message;
    this.iconResource = iconResource;
    this.soundList = soundList;
    this.mixpanelEvent = mixpanelEvent;
    this.button = button;
    this.secondaryButton = secondaryButton;
    this.finishWhenClickBackButton = finishWhenClickBackButton;
  }

  public Alert(AlertType alertType, String title, String message, int iconResource, ArrayList<GlassesonResourceSound> soundList,
               MixpanelEvent mixpanelEvent, PageButton button, PageButton secondaryButton) {
    // Passing false makes the back-button flag off for every alert built without it.
    this(alertType, title, message, iconResource, soundList, mixpanelEvent,  button, secondaryButton,
        false);
  }

  public Alert(AlertType alertType, String title, String message, int iconResource, ArrayList<GlassesonResourceSound> soundList,
               MixpanelEvent mixpanelEvent, PageButton button) {
    // Passing null here means getSecondaryButton returns null for alerts built with one button.
    // The chain then reaches the full constructor with the flag false.
    this(alertType, title, message, iconResource, soundList, mixpanelEvent,  button, null);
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
    return secondaryButton;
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

  public AlertType getAlertType() {
    return alertType;
  }
}
