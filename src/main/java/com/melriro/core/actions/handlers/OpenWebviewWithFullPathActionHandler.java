package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.OpenWebviewWithFullPathAction;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.webview.GlassesOnWebViewFragment;

/**
 * Builds a web view fragment from the action's title, web mode and link. Tracks its analytics
 * event when present.
 */
public class OpenWebviewWithFullPathActionHandler implements IActionHandler<OpenWebviewWithFullPathAction> {
    @Override
    public void handle(Activity activity, OpenWebviewWithFullPathAction action) {
        GlassesOnWebViewFragment glassesOnWebViewFragment = new GlassesOnWebViewFragment();

        glassesOnWebViewFragment.setTitle(action.title);
        glassesOnWebViewFragment.setMenuMode(action.webMode);
        glassesOnWebViewFragment.setWebUrl(action.link);

        MixpanelWrapper mixpanelWrapper = MixpanelWrapper.getInstance(activity);

        // The analytics event is optional. A null event skips tracking.
        if(action.mixpanelEvent != null) {
            mixpanelWrapper.trackEvent(action.mixpanelEvent);
        }
    }
}
