/*
 * Serializable set of menu display flags, plus an optional custom menu resource and click
 * listener. Field initializers give the defaults: the exit-scan item, the contact-support item and
 * the menu are shown, and the X button is hidden. Each constructor overrides only the flags it
 * takes. setGlassesOnSdkMenu sets the resource id and the listener together.
 */
package com.talrabex.corelib.sdk.api.entities;

import com.talrabex.corelib.sdk.api.GlassesOnMenuItemClickListener;

import java.io.Serializable;

public class GlassesOnMenu implements Serializable {
    private boolean showExitScanItem = true;
    private boolean showContactSupportItem = true;
    private boolean showMenu = true;
    private boolean showXButton = false;

    /**
     * Zero until setGlassesOnSdkMenu is called.
     */
    private int glassesOnSdkMenuRes;
    /**
     * Transient, so after deserialization the resource id survives but the listener, and its
     * getter's result, is null.
     */
    private transient GlassesOnMenuItemClickListener glassesOnMenuItemClickListener;

    public GlassesOnMenu() {}

    /**
     * Only shows or hides the whole menu; e.g. new GlassesOnMenu(false) still has both item flags
     * true and the X button false.
     */
    public GlassesOnMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    /**
     * Leaves showMenu true and showXButton false.
     */
    public GlassesOnMenu(boolean showExitScanItem, boolean showContactSupportItem) {
        this.showExitScanItem = showExitScanItem;
        this.showContactSupportItem = showContactSupportItem;
    }

    public GlassesOnMenu(boolean showExitScanItem, boolean showContactSupportItem, boolean showMenu, boolean showXButton) {
        this.showExitScanItem = showExitScanItem;
        this.showContactSupportItem = showContactSupportItem;
        this.showMenu = showMenu;
        this.showXButton = showXButton;
    }

    public boolean isShowExitScanItem() {
        return showExitScanItem;
    }

    public void setGlassesOnSdkMenu(int glassesOnSdkMenuRes, GlassesOnMenuItemClickListener glassesOnMenuItemClickListener) {
        this.glassesOnSdkMenuRes = glassesOnSdkMenuRes;
        this.glassesOnMenuItemClickListener = glassesOnMenuItemClickListener;
    }

    public int getGlassesOnSdkMenuRes() {
        return glassesOnSdkMenuRes;
    }

    public GlassesOnMenuItemClickListener getGlassesOnMenuItemClickListener() {
        return glassesOnMenuItemClickListener;
    }

    public void setShowExitScanItem(boolean showExitScanItem) {
        this.showExitScanItem = showExitScanItem;
    }

    public boolean isShowContactSupportItem() {
        return showContactSupportItem;
    }

    public void setShowContactSupportItem(boolean showContactSupportItem) {
        this.showContactSupportItem = showContactSupportItem;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public boolean isShowXButton() {
        return showXButton;
    }

    public void setShowXButton(boolean showXButton) {
        this.showXButton = showXButton;
    }
}
