package com.melriro.core.webview;

/**
 * The options given to the web SDK's init, sent as JSON.
 */
public class WebSdkOptions {
    private final String colorPrimary;

    public WebSdkOptions(String colorPrimary) {
        this.colorPrimary = colorPrimary;
    }
}
