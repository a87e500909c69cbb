/*
 * Loads a web view page through the shared GlassesOnWebViewManager and makes the calling activity
 * the page-loaded listener; the activity must implement WebViewPageLoadedListener or the cast
 * throws.
 */
package com.melriro.core.pages.handlers;

import android.app.Activity;

import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.models.WebViewPage;
import com.melriro.core.webview.GlassesOnWebViewManager;
import com.melriro.core.webview.WebViewPageLoadedListener;

public class WebViewPageHandler implements IPageHandler<WebViewPage> {

    @Override
    public void handle(Activity activity, WebViewPage webViewPage) {
        GlassesOnWebViewManager.getInstance(activity).loadPage(webViewPage, activity).setPageLoadedListener((WebViewPageLoadedListener) activity);
    }
}
