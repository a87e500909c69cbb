/*
 * Display styles that buildMode switches on; a null mode is treated as FULL_SCREEN.
 */
package com.melriro.core.webview;

public enum WebViewMode {
    DIALOG,
    MENU,
    FULL_SCREEN
}
