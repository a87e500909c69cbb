package com.melriro.core.actions.handlers;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.OpenWebviewAction;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.webview.GlassesOnWebViewFragment;

/**
 * Shows a web view fragment built from the action's title, web mode and link over the activity's
 * content. Tracks the action's analytics event when one is present.
 */
public class OpenWebviewActionHandler implements IActionHandler<OpenWebviewAction> {
    @Override
    public void handle(Activity activity, OpenWebviewAction openWebviewAction) {
        GlassesOnWebViewFragment glassesOnWebViewFragment = new GlassesOnWebViewFragment();

        glassesOnWebViewFragment.setTitle(openWebviewAction.title);
        glassesOnWebViewFragment.setMenuMode(openWebviewAction.webMode);
        glassesOnWebViewFragment.setWebUrl(openWebviewAction.link);
        // The back key takes it away again.
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, glassesOnWebViewFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();

        MixpanelWrapper mixpanelWrapper = MixpanelWrapper.getInstance(activity);

        // The analytics event is optional. Without one, nothing is tracked.
        if(openWebviewAction.mixpanelEvent != null) {
            mixpanelWrapper.trackEvent(openWebviewAction.mixpanelEvent);
        }
    }
}
