package com.melriro.core.actions.handlers;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.OpenWebviewWithFullPathAction;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.webview.GlassesOnWebViewFragment;

/**
 * Shows a web view fragment built from the action's title, web mode and link over the activity's
 * content. Tracks its analytics event when present.
 */
public class OpenWebviewWithFullPathActionHandler implements IActionHandler<OpenWebviewWithFullPathAction> {
    @Override
    public void handle(Activity activity, OpenWebviewWithFullPathAction action) {
        GlassesOnWebViewFragment glassesOnWebViewFragment = new GlassesOnWebViewFragment();

        glassesOnWebViewFragment.setTitle(action.title);
        glassesOnWebViewFragment.setMenuMode(action.webMode);
        glassesOnWebViewFragment.setWebUrl(action.link);
        // The back key takes it away again.
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, glassesOnWebViewFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();

        MixpanelWrapper mixpanelWrapper = MixpanelWrapper.getInstance(activity);

        // The analytics event is optional. A null event skips tracking.
        if(action.mixpanelEvent != null) {
            mixpanelWrapper.trackEvent(action.mixpanelEvent);
        }
    }
}
