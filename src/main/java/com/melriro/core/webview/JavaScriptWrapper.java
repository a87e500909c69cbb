/*
 * Bridge object whose @JavascriptInterface methods a WebView page calls: some run app actions
 * directly through NextActionService or an Intent, others forward page events to the
 * ListenForJsInteraction given at construction. Methods that use the activity need setActivity
 * first, and onBtnClick also needs the map from setWebViewPageButtonsMap. Forwarding is skipped
 * when no listener was given, as for the manager's page WebViews.
 */
package com.melriro.core.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.ActionAdapter;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.pages.entities.ButtonModel;
import com.talrabex.corelib.sdk.logs.Logger;

import java.util.HashMap;

/**
 *
 * JavaScriptWrapper is injected into webview pages.
 * These methods are available for HTML page
 *
 */
public class JavaScriptWrapper implements IJavaScriptWrapper {
    private static final String TAG = "JavaScriptWrapper";
    private Activity activity = null;
    private ListenForJsInteraction listenForJsInteraction;
    /**
     * Maps the button ids the page uses to their models and actions; null until set.
     */
    private HashMap<String, ButtonModel> buttons;

    public JavaScriptWrapper(ListenForJsInteraction listenForJsInteraction) {
        this.listenForJsInteraction = listenForJsInteraction;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setWebViewPageButtonsMap(HashMap<String, ButtonModel> buttons) {
        this.buttons = buttons;
    }

    /*
    execute the actions of the clicked button with NextActionService.
    Used for Pages that were loaded into the webView
     */
    @JavascriptInterface
    @Override
    public void onBtnClick(String webViewButtonId) {
        Logger.d(TAG, "onBtnClick");
        // The id must be in the map; the button's actions then run against the stored activity.
        ButtonModel buttonModel = buttons.get(webViewButtonId);
        BaseAction[] nextActions = buttonModel.getActions();
        NextActionService.getInstance().executeActions(activity, nextActions);
    }

    /*
    parse the actions json and call executeActions function of NextActionService
     */
    @JavascriptInterface
    @Override
    public void onNextActions(String nextActionsJson) {
        Logger.d(TAG, "onNextActions [" + nextActionsJson + "]");
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Registers ActionAdapter for BaseAction[], so the JSON array is read through it rather
        // than through Gson's default reflection.
        gsonBuilder.registerTypeAdapter(BaseAction[].class, new ActionAdapter());
        gsonBuilder.setPrettyPrinting();
        Gson customGson = gsonBuilder.create();

        BaseAction[] actions = customGson.fromJson(nextActionsJson, BaseAction[].class);

        // Gson returns null for null or empty input, in which case nothing runs.
        if (actions != null) {
            NextActionService.getInstance().executeActions(activity, actions);
        }
    }

    // prepares a dialog-mode webview fragment for the given url
    @JavascriptInterface
    @Override
    public void openWebView(final String url) {
        Logger.d(TAG, "openWebView [" + url + "]");
        // Bridge calls arrive off the main thread, so the fragment is created on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlassesOnWebViewFragment webViewFragment = new GlassesOnWebViewFragment();
                webViewFragment.setWebUrl(url);
                webViewFragment.setMenuMode(WebViewMode.DIALOG);
            }

        });
    }

    @JavascriptInterface
    @Override
    public void pageDidLoad() {
        Logger.d(TAG, "pageDidLoad");
        if(listenForJsInteraction != null) {
            listenForJsInteraction.onWebPageLoadFinished();
        }
    }

    // open mobile browser
    @JavascriptInterface
    @Override
    public void openUrlInMobileBrowser(String url) {
        Logger.d(TAG, "openUrlInMobileBrowser");
        // Uri.parse accepts any string; whichever app handles ACTION_VIEW for that URI opens it.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        activity.startActivity(intent);
    }

    @JavascriptInterface
    @Override
    public void triggerClickOnButton(String buttonId) {
        Logger.d(TAG, "triggerClickOnButton [" + buttonId + "]");
        if(listenForJsInteraction != null) {
            listenForJsInteraction.onClickJsButton(buttonId);
        }
    }

    @JavascriptInterface
    @Override
    public void didPreloadFinish(String preloadFinished) {
        Logger.d(TAG, "didPreloadFinish");
        // Boolean.valueOf gives true only for "true" in any letter case; anything else, null
        // included, gives false.
        boolean isFinished = Boolean.valueOf(preloadFinished);
        if(listenForJsInteraction != null) {
            listenForJsInteraction.onPreLoadFinishStatus(isFinished);
        }
    }

    @JavascriptInterface
    @Override
    public void sdkDidLoad() {
        Logger.d(TAG, "sdkDidLoad");
        if (listenForJsInteraction != null) {
            // Signals that the SDK script is ready; the manager's listener responds by calling
            // glasseson.init.
            this.listenForJsInteraction.onWebViewLoadFinished();
        }
    }

    @JavascriptInterface
    @Override
    public void sdkDidInit() {
        Logger.d(TAG, "sdkDidInit");
        if (listenForJsInteraction != null) {
            this.listenForJsInteraction.onWebSdkInitFinished();
        }
    }

    public interface ListenForJsInteraction {
        void onWebSdkInitFinished();
        void onWebViewLoadFinished();
        void onWebPageLoadFinished();
        void onClickJsButton(String buttonId);
        void onPreLoadFinishStatus(boolean preloadFinished);
    }
}
