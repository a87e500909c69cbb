package com.melriro.core.webview;

import android.webkit.WebView;

/**
 * Basic listener for the WebView load complete
 */
public interface WebViewPageLoadedListener {

    /**
     * Called with the WebView whose page finished loading.
     */
    void onWebViewPageLoaded(final WebView webView);
}
