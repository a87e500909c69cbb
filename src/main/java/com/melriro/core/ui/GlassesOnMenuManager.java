/*
 * Lazily created singleton that turns a menu item id into an SDK action. The contact-support item
 * logs an analytics event and hands off to the host's SDK listener, or closes the SDK with a
 * fatal-error reason when no listener is registered. The close item logs an event and closes the
 * SDK as closed by the user. It also keeps one click listener that callers set and read, though
 * nothing here invokes it.
 */
package com.melriro.core.ui;

import android.app.Activity;

import com.melriro.core.GlassesOnSDK;
import com.melriro.core.R;
import com.melriro.core.api.GlassesOnMenuItemClickListener;
import com.melriro.core.api.enums.GlassesOnSdkCloseReason;
import com.melriro.core.sdk.GlassesOnSdkLauncher;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;

public class GlassesOnMenuManager {
    private static GlassesOnMenuManager instance = null;

    public GlassesOnMenuItemClickListener getGlassesOnMenuItemClickListener() {
        return glassesOnMenuItemClickListener;
    }

    private GlassesOnMenuItemClickListener glassesOnMenuItemClickListener;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GlassesOnMenuManager getInstance() {
        if (instance == null) {
            instance = new GlassesOnMenuManager();
        }
        return instance;
    }

    private GlassesOnMenuManager() {
    }

    public void setGlassesOnMenuItemClickListener(GlassesOnMenuItemClickListener glassesOnMenuItemClickListener) {
        this.glassesOnMenuItemClickListener = glassesOnMenuItemClickListener;
    }

    /**
     * Returns true when the id is one of the two handled items and false for any other id, which
     * leaves that id to the caller.
     */
    public boolean startAction(Activity activity, int itemId) {
        if(itemId == R.id.menuItemContactSupport) {
            MixpanelWrapper.getInstance(activity).trackEvent("act contact support", "contact support", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
            if (GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener() != null) {
                GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener().onUserNeedsSupport();
            } else {
                GlassesOnSdkLauncher.get(activity).closeSdk(GlassesOnSdkCloseReason.CLOSED_FATAL_ERROR);
            }
            return true;
        }

        if(itemId == R.id.menuItemClose){
            MixpanelWrapper.getInstance(activity).trackEvent("act mobile exit scan", "exit scan", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
            GlassesOnSdkLauncher.get(activity).closeSdk(GlassesOnSdkCloseReason.CLOSED_BY_USER);
            return true;
        }

        return false;
    }
}
