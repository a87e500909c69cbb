/*
 * Keeps one lazily created instance that holds the host's menu-item click listener. initMenu reads
 * the stored GlassesOnMenu from Preferences and wires the menu and close buttons it finds in the
 * activity's layout. Each tap on the menu button builds a new PopupMenu from that configuration.
 * Every click, whether from the popup or the X button, goes through startAction first, and only
 * ids it does not handle reach the host listener. The listener should therefore be set before the
 * user opens the menu, or host items go unconsumed.
 */
package com.talrabex.corelib.ui.managers;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.api.GlassesOnMenuItemClickListener;
import com.talrabex.corelib.sdk.api.entities.GlassesOnMenu;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;
import com.talrabex.corelib.sdk.preferences.Preferences;

/**
 * The SDK screens' menu: the menu button opens the host's items plus contact support and exit
 * scan, the X button closes the SDK. What is shown follows the GlassesOnMenu the host initialized
 * with; the host's own items go to the click listener it set.
 */
public class GlassesOnMenuManager {
    private static GlassesOnMenuManager instance = null;

    /**
     * Null until the host sets it; while null, clicks on the host's own items report false from
     * the popup listener.
     */
    private GlassesOnMenuItemClickListener glassesOnMenuItemClickListener;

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
     * Wires the menu of the screen's layout, when it has one (ivMenu, ivClose). Without a stored
     * menu the defaults of GlassesOnMenu apply.
     */
    public void initMenu(final Activity activity) {
        GlassesOnMenu storedMenu = Preferences.getInstance(activity).getGlassesOnMenu();
        final GlassesOnMenu menu = storedMenu != null ? storedMenu : new GlassesOnMenu();

        View ivMenu = activity.findViewById(R.id.ivMenu);
        if (ivMenu != null) {
            ivMenu.setVisibility(menu.isShowMenu() ? View.VISIBLE : View.GONE);
            // The lambdas capture the menu read at this call, so a menu stored later only takes
            // effect when initMenu runs again.
            ivMenu.setOnClickListener(view -> showMenu(activity, view, menu));
        }

        View ivClose = activity.findViewById(R.id.ivClose);
        if (ivClose != null) {
            ivClose.setVisibility(menu.isShowXButton() ? View.VISIBLE : View.GONE);
            // The X button reuses the exit scan item's id, so it tracks the same event and closes
            // with CLOSED_BY_USER.
            ivClose.setOnClickListener(view -> startAction(activity, R.id.menuItemClose));
        }
    }

    private void showMenu(final Activity activity, View anchor, GlassesOnMenu menu) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        // A resource id of 0 means the host gave no menu, so the popup holds only the SDK items
        // that are enabled.
        if (menu.getGlassesOnSdkMenuRes() != 0) {
            popup.getMenuInflater().inflate(menu.getGlassesOnSdkMenuRes(), popup.getMenu());
        }
        if (menu.isShowContactSupportItem()) {
            popup.getMenu().add(Menu.NONE, R.id.menuItemContactSupport, Menu.NONE, R.string.melriro_sdk_menu_contact_support);
        }
        if (menu.isShowExitScanItem()) {
            popup.getMenu().add(Menu.NONE, R.id.menuItemClose, Menu.NONE, R.string.melriro_sdk_menu_exit_scan);
        }
        popup.setOnMenuItemClickListener(item -> {
            // The SDK ids are checked before the host listener, so a host item that reused one of
            // those ids would trigger the SDK action instead.
            if (startAction(activity, item.getItemId())) {
                return true;
            }
            return onHostMenuItemClick(activity, item);
        });
        popup.show();
    }

    private boolean onHostMenuItemClick(Activity activity, MenuItem item) {
        if (glassesOnMenuItemClickListener == null) {
            return false;
        }
        glassesOnMenuItemClickListener.onMenuItemClick(activity, item);
        return true;
    }

    /**
     * Returns true only for the two SDK items, so the caller can treat the click as consumed.
     */
    private boolean startAction(Activity activity, int itemId) {
        if (itemId == R.id.menuItemContactSupport) {
            MixpanelSDK.INSTANCE.trackEvent("act contact support", "contact support", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
            // If no SDK listener is there to receive the support request, the SDK is closed with
            // CLOSED_FATAL_ERROR instead.
            if (GlassesOnSDK.get(activity.getApplicationContext()).getSdkListener() != null) {
                GlassesOnSDK.get(activity.getApplicationContext()).getSdkListener().onUserNeedsSupport();
            } else {
                GlassesOnSDK.get(activity.getApplicationContext()).close(GlassesOnSdkCloseReason.CLOSED_FATAL_ERROR);
            }
            return true;
        }

        if (itemId == R.id.menuItemClose) {
            MixpanelSDK.INSTANCE.trackEvent("act mobile exit scan", "exit scan", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
            GlassesOnSDK.get(activity.getApplicationContext()).close(GlassesOnSdkCloseReason.CLOSED_BY_USER);
            return true;
        }

        // Any other id, such as a host item, falls through here so showMenu can offer it to the
        // host listener.
        return false;
    }
}
