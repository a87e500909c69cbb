/*
 * Declares the hooks a build flavor supplies to the core: opening the SDK screen for a flow, extra
 * action and page types keyed by string, and menu-action handling.
 */
package com.talrabex.corelib.perflavor.api;

import android.app.Activity;

import com.talrabex.corelib.actions.ActionType;
import com.talrabex.corelib.pages.PageType;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import java.util.Map;

public interface IPerFlavorActionsManager {
    void openSdkScreen(Activity activity, GlassesOnSdkFlow newFlow);
    Map<String, ActionType> getPerFlavorActionTypes();
    Map<String, PageType> getPerFlavorPageTypes();
    boolean handleMenuAction(Activity activity, int menuAction);
}
