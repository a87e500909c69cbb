/*
 * Calls a page can make through the bridge; JavaScriptWrapper implements them, forwarding events
 * to a listener or running actions.
 */
package com.melriro.core.webview;

public interface IJavaScriptWrapper {
    void onBtnClick(String buttonId);
    void onNextActions(String nextActions);
    void openWebView(String webViewPageId);
    void pageDidLoad();
    void openUrlInMobileBrowser(String url);
    void triggerClickOnButton(String buttonId);
    void didPreloadFinish(String preloadFinished);
    void sdkDidLoad();
    void sdkDidInit();
}
