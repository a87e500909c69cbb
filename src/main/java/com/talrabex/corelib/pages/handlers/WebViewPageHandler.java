package com.talrabex.corelib.pages.handlers;

import android.app.Activity;

import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.models.WebViewPage;

/**
 * Handles a web view page by doing nothing: handle uses neither the activity nor the page.
 */
public class WebViewPageHandler implements IPageHandler<WebViewPage> {

    @Override
    public void handle(Activity activity, WebViewPage page) {

    }
}
