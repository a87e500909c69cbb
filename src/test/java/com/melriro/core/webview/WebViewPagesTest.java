/*
 * Parses a WebViewPage from JSON, loads it through the GlassesOnWebViewManager singleton, and
 * checks the URL built from the backend's base URL and the page's href. The shadowed WebView never
 * finishes loading, so the test fires the web-view client's finish callback itself. It then calls
 * the JavaScript interface registered as "Android" directly, and after each call waits until the
 * action it ran has changed the stored flow.
 */
package com.melriro.core.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.pages.models.WebViewPage;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.preferences.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web-view page loads the host's page at its href, tells when it finished loading, and its
 * JS bridge "Android" runs the actions of the page's buttons and the actions the page hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewPagesTest {

    @Test
    public void pageLoadsFromTheHostAndItsBridgeRunsActions() {
        BackendServer backend = TestHost.start();
        Activity host = FlowTestSupport.initialize(backend);
        WebViewPage page = new WebViewPage();
        // The single button, named next, carries a ChangeFlowAction, and onBtnClick must find it
        // by that name.
        page.parseJson(JsonParser.parseString("{\"type\":\"WebViewPage\"," + FlowTestSupport.PAGE
                + ",\"href\":\"web/tutorial\",\"shouldDisplayHeader\":false,\"button\":null,\"buttons\":[{\"name\":\"next\",\"mixpanelEvent\":null,"
                + "\"buttonActions\":[{\"type\":\"ChangeFlowAction\",\"id\":\"b1\",\"flow\":\"flow-button\"}]}]}").getAsJsonObject());
        List<WebView> loaded = new ArrayList<>();

        GlassesOnWebViewManager manager = GlassesOnWebViewManager.getInstance(host).setPageLoadedListener(loaded::add).loadPage(page, host);

        WebView webView = manager.getWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(backend.baseUrl() + "web/tutorial", shadow.getLastLoadedUrl());
        // The callback is invoked by hand with the loaded URL so that the page-loaded listener is
        // reached.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        assertEquals(List.of(webView), loaded);

        IJavaScriptWrapper bridge = (IJavaScriptWrapper) shadow.getJavascriptInterface("Android");
        bridge.onBtnClick("next");
        TestHost.waitFor(() -> "flow-button".equals(Preferences.getInstance(host).getFlow()));
        // The string is handed over as a JSON actions array and must be run like one, moving the
        // stored flow from flow-button to flow-page.
        bridge.onNextActions("[{\"type\":\"ChangeFlowAction\",\"id\":\"n1\",\"flow\":\"flow-page\"}]");
        TestHost.waitFor(() -> "flow-page".equals(Preferences.getInstance(host).getFlow()));
    }
}
