/*
 * Shows the V2 calibration results in a web view. The page's JSON object is stringified into a new
 * WebViewPage for injection and loaded through the shared GlassesOnWebViewManager. The calling
 * activity becomes the page-loaded listener.
 */
package com.melriro.core.pages.handlers;

import android.app.Activity;

import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.models.DeviceCalibrationV2ResultsPage;
import com.melriro.core.pages.models.WebViewPage;
import com.melriro.core.webview.GlassesOnWebViewManager;
import com.melriro.core.webview.WebViewPageLoadedListener;

public class DeviceCalibrationV2ResultsPageHandler implements IPageHandler<DeviceCalibrationV2ResultsPage> {

    @Override
    public void handle(Activity activity, DeviceCalibrationV2ResultsPage deviceCalibrationV2ResultsPage) {

        WebViewPage webViewPage = new WebViewPage();
        // String.valueOf turns a null jsonObject into the text "null" instead of throwing.
        webViewPage.jsonToInject = String.valueOf(deviceCalibrationV2ResultsPage.jsonObject);
        // The cast requires the activity to implement WebViewPageLoadedListener, otherwise a
        // ClassCastException is thrown.
        GlassesOnWebViewManager.getInstance(activity).loadPageToInject(webViewPage, activity).setPageLoadedListener((WebViewPageLoadedListener) activity);
    }
}
