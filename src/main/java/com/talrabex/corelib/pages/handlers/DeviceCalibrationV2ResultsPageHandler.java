/*
 * Copies the results page's JSON, as text, into a new WebViewPage's jsonToInject field. handle
 * opens no screen and returns nothing.
 */
package com.talrabex.corelib.pages.handlers;

import android.app.Activity;

import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.models.DeviceCalibrationV2ResultsPage;
import com.talrabex.corelib.pages.models.WebViewPage;

public class DeviceCalibrationV2ResultsPageHandler implements IPageHandler<DeviceCalibrationV2ResultsPage> {

    @Override
    public void handle(Activity activity, DeviceCalibrationV2ResultsPage page) {
        WebViewPage webViewPage = new WebViewPage();
        // String.valueOf yields the text "null" rather than throwing when jsonObject is null.
        webViewPage.jsonToInject = String.valueOf(page.jsonObject);
    }
}
