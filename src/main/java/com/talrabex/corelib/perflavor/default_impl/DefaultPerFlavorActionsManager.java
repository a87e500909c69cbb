/*
 * Fallback flavor hooks: the SDK screen opens through the UI manager's flow launcher activity, no
 * extra action or page types are supplied, and no menu action is handled.
 */
package com.talrabex.corelib.perflavor.default_impl;

import android.app.Activity;

import com.talrabex.corelib.actions.ActionType;
import com.talrabex.corelib.pages.PageType;
import com.talrabex.corelib.perflavor.api.IPerFlavorActionsManager;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.managers.UIManager;

import java.util.Map;

public class DefaultPerFlavorActionsManager implements IPerFlavorActionsManager {

    @Override
    public void openSdkScreen(Activity activity, GlassesOnSdkFlow newFlow) {
        UIManager.getInstance().showFlowLauncherActivity(activity, newFlow);
    }

    @Override
    public Map<String, ActionType> getPerFlavorActionTypes() {
        // Null rather than an empty map, so callers need a null check before reading the extra
        // types; the same holds for the page types below.
        return null;
    }

    @Override
    public Map<String, PageType> getPerFlavorPageTypes() {
        return null;
    }

    @Override
    public boolean handleMenuAction(Activity activity, int menuAction) {
        return false;
    }
}
