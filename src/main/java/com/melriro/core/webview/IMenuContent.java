/*
 * Operations on the web view fragment for adding content, loading a URL and choosing a mode.
 */
package com.melriro.core.webview;

import android.view.View;

interface IMenuContent {

    void addContentView(View view);
    void loadWebView(String url);
    void setMenuMode(WebViewMode mode);
}
