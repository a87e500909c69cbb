package com.talrabex.corelib.sdk.api;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Use this listener to make custom actions if clicked on custom menu
 */
public interface GlassesOnMenuItemClickListener {
    /**
     * Called with the current activity and the custom menu item clicked.
     */
    void onMenuItemClick(Activity activity, MenuItem menuItem);
}
