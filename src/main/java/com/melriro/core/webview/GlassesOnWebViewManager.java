/*
 * Singleton that owns a hidden template WebView loading the web SDK page, and drives it by
 * evaluating JavaScript calls. init configures the template, exposes a JavaScriptWrapper under the
 * name "Android", and passes the page's callbacks to the UI thread: when the SDK reports it has
 * loaded, initWebSdk sends the init response, package and client ids, host URL and a primary
 * color, and when it reports init done, the caller's listener fires. Later calls such as
 * loadPageToInject, startAudio or setUserId go through inject or executeJavascript, which target
 * only the template and do nothing before init. loadWebViewPage instead builds a separate page
 * WebView, which getWebView prefers once it exists.
 */
package com.melriro.core.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.melriro.core.R;
import com.talrabex.corelib.pages.models.WebViewPage;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.Preferences;

import org.json.JSONObject;

/**
 * This class is deprecated.
 */
@Deprecated
public class GlassesOnWebViewManager {
    private static final String TAG = "GlassesOnWebViewManager";
    /**
     * Created lazily by getInstance; close only drops this reference, so the next getInstance
     * builds a new manager without the old WebViews or listeners.
     */
    private static GlassesOnWebViewManager instance;
    private WebViewPageLoadedListener listener;
    private PreLoadFinishedListener preLoadFinishedListener;
    private WebView webView;
    private WebView webViewTemplate;
    /**
     * Application context, used for preference and config lookups.
     */
    private Context mContext;

    /**
     * Not synchronized; the context matters only on the first call, and later calls return the
     * existing instance whatever they pass.
     */
    public static GlassesOnWebViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new GlassesOnWebViewManager(context);
        }
        return instance;
    }

    private GlassesOnWebViewManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void close() {
        instance = null;
    }

    /**
     * Creates and configures a WebView, so it belongs on the UI thread; each call replaces the
     * template that later JavaScript calls target.
     */
    public void init(Activity activity, String url, JSONObject mobileInitResponse, WebViewInitListener loadedListener) {
        Logger.d(TAG, "init");
        webViewTemplate = new WebView(activity);
        webViewTemplate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webViewTemplate.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Lets the page start media playback without a user gesture, so startMedia calls made from
        // native code can play.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Remote debugging of web contents follows the app's debuggable flag.
        WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webViewTemplate.setVerticalScrollBarEnabled(true);
        webViewTemplate.setHorizontalScrollBarEnabled(true);

        // Bridge methods are called on a WebView background thread, so each callback below moves
        // to the UI thread before it touches WebViews or listeners.
        JavaScriptWrapper jsw = new JavaScriptWrapper(new JavaScriptWrapper.ListenForJsInteraction() {
            @Override
            public void onWebSdkInitFinished() {
                Logger.d(TAG, "JavaScriptWrapper onWebSdkInitFinished");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadedListener != null) {
                            loadedListener.onWebViewInitFinished();
                        }
                    }
                });
            }

            @Override
            public void onWebViewLoadFinished() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "JavaScriptWrapper onWebViewLoadFinished");
                        // Turns the ARGB color int into #RRGGBB by dropping the two alpha digits;
                        // for example 0xFF3366CC gives "ff3366cc", and substring(2) leaves
                        // "3366cc".
                        String colorPrimary = "#" + Integer.toHexString(ContextCompat.getColor(activity, R.color.GLASSESON_CONFIG_COLOR_PRIMARY)).substring(2);

                        WebSdkOptions webSdkOptions = new WebSdkOptions(colorPrimary);
                        // mobileInitResponse must not be null here; its JSON text becomes the
                        // first argument of the page's init call.
                        initWebSdk(mobileInitResponse.toString(),
                                Preferences.getInstance(mContext).getPackageId(),
                                GlassesOnConfig.get(mContext).getClientId(),
                                webSdkOptions);
                    }
                });
            }

            @Override
            public void onWebPageLoadFinished() {
                Logger.d(TAG, "JavaScriptWrapper onWebPageLoadFinished");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Hands over the template WebView when its page reports that it has
                            // loaded.
                            listener.onWebViewPageLoaded(webViewTemplate);
                        }
                    }
                });
            }

            @Override
            public void onClickJsButton(final String buttonId) {
                Logger.d(TAG, "JavaScriptWrapper onClickJsButton " +buttonId);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        performJsButtonClick(buttonId);
                    }
                });
            }

            @Override
            public void onPreLoadFinishStatus(final boolean didPreLoadFinish) {
                Logger.d(TAG, "JavaScriptWrapper onPreLoadFinishStatus preloadFinished=" + didPreLoadFinish);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (preLoadFinishedListener != null) {
                            preLoadFinishedListener.onPreLoadFinishStatus(didPreLoadFinish);
                        }
                    }
                });
            }
        });

        jsw.setActivity(activity);
        webViewTemplate.addJavascriptInterface(jsw, "Android");
        webViewTemplate.setWebViewClient(new WebViewClient(){
            // Keep the web view from navigating away from the loaded page
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                return true;
            }
        });

        webViewTemplate.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Replaces the default video poster with a blank 10 by 10 bitmap, so no
                // placeholder image is drawn before playback.
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }
        });

        webViewTemplate.setHapticFeedbackEnabled(false);
        Logger.d(TAG, "init loading WebView with url [" + url + "]");
        // Loading is asynchronous; the SDK handshake goes on through the sdkDidLoad and sdkDidInit
        // bridge calls.
        webViewTemplate.loadUrl(url);
    }

    public GlassesOnWebViewManager loadPage(WebViewPage page, Activity activity) {
        Logger.d(TAG, "loadPage " + page.headerTitle);
        loadWebViewPage(page, activity);
        return this;
    }

    /**
     * Each call builds a new WebView for the page's href under the host URL, with a bridge that
     * knows only the page's buttons and has no listener, so its load event comes from
     * onPageFinished; setPageLoadedListener must be called first because onPageFinished uses the
     * listener without a null check.
     */
    private void loadWebViewPage(WebViewPage page, Activity activity) {
        JavaScriptWrapper jsw = new JavaScriptWrapper(null);
        jsw.setActivity(activity);
        jsw.setWebViewPageButtonsMap(page.buttons);
        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                Logger.d(TAG, "WebViewClient onPageFinished " + url);
                listener.onWebViewPageLoaded(view);
            }
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                return true;
            }
        });

        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        webView.addJavascriptInterface(jsw, "Android");
        String url = GlassesOnConfig.get(mContext).getHostUrl()+page.href;
        webView.loadUrl(url);
    }

    /**
     * Prefers injecting JSON into the already loaded template; without jsonToInject it falls back
     * to loading the page's href in a new WebView.
     */
    public GlassesOnWebViewManager loadPageToInject(WebViewPage page, Activity activity) {
        if (page.jsonToInject != null) {
            Logger.d(TAG, "loadPageToInject");
            injectWebView(page);
        } else {
            Logger.w(TAG, "loadPageToInject called with null jsonToInject");
            loadWebViewPage(page, activity);
        }
        return this;
    }

    private void injectWebView(WebViewPage page) {
        // Pop-up pages go to the overlay loader; all other pages replace the page content.
        if (page.isPopUp()) {
            injectDataToWebViewPopUp(page.jsonToInject);
        } else {
            injectDataToWebViewPage(page.jsonToInject);
        }
    }

    public GlassesOnWebViewManager setPageLoadedListener(WebViewPageLoadedListener listener) {
        this.listener = listener;
        return this;
    }

    public GlassesOnWebViewManager setPreLoadFinishStatusListener(PreLoadFinishedListener listener) {
        this.preLoadFinishedListener = listener;
        return this;
    }

    /**
     * Returns the latest page WebView once loadWebViewPage has run, otherwise the template, which
     * is null before init.
     */
    public WebView getWebView() {
        if (webView != null) {
            return webView;
        }
        return webViewTemplate;
    }

    private void initWebSdk(String resourceData, String pkgId, String appId, WebSdkOptions webSdkOptions) {
        // Options are serialized to JSON text and passed as the last quoted string argument.
        String json = new Gson().toJson(webSdkOptions);
        inject("glasseson.init",
                resourceData,
                pkgId,
                appId,
                GlassesOnConfig.get(mContext).getHostUrl(),
                json);
    }

    public void contentDidPreLoad(String campaignId) {
        inject("glasseson.contentDidPreload", campaignId);
    }

    private void injectDataToWebViewPopUp(String json) {
        inject("glasseson.loadOverlayPage", json);
    }

    private void injectDataToWebViewPage(String json) {
        inject("glasseson.loadPage", json);
    }

    public void startAudio() {
        executeJavascript("glasseson.startMedia()");
    }

    public void stopAudio() {
        executeJavascript("glasseson.stopMedia()");
    }

    public void setCampaignId(String campaignId) {
        // String.valueOf turns null into "null", and JSONObject.quote escapes the text into a JS
        // string literal, so the script stays well formed; for example a"b becomes "a\"b".
        executeJavascript("glasseson.setCampaignId(" + JSONObject.quote(String.valueOf(campaignId)) + ")");
    }

    public void setSessionId(String sessionId) {
        executeJavascript("glasseson.setSessionId(" + JSONObject.quote(String.valueOf(sessionId)) + ")");
    }

    public void setUserId(String userId) {
        executeJavascript("glasseson.setUserId(" + JSONObject.quote(String.valueOf(userId)) + ")");
    }

    public void setProcessingPercentage(int percentage) {
        // An int needs no quoting; for example 42 yields glasseson.setProcessingPercentage(42).
        executeJavascript("glasseson.setProcessingPercentage(" + percentage + ")");
    }

    public void setFlowId() {
        String flowId = Preferences.getInstance(mContext).getFlow();
        executeJavascript("glasseson.setFlowId(" + JSONObject.quote(String.valueOf(flowId)) + ")");
    }

    public void loadVideo(String url) {
        executeJavascript("glasseson.loadVideo(" + JSONObject.quote(String.valueOf(url)) + ")");
    }

    private void performJsButtonClick(String buttonId) {
        // Clicks the element with that id in the template page only if it exists; an unknown id
        // does nothing.
        executeJavascript("var el = document.getElementById(" + JSONObject.quote(String.valueOf(buttonId)) + ") ; if (el != null) {el.click()}");
    }

    /**
     * Builds a call with every argument as a quoted string; for example inject("f", "a", "b")
     * produces f("a", "b").
     */
    private void inject(String function, final String... params) {
        String jsCode = function + "(" + getParametersStringForJsInjection(params) + ")";
        executeJavascript(jsCode);
    }

    private String getParametersStringForJsInjection(final String... params) {
        StringBuilder builder = new StringBuilder();
        // Separators go only between items, so no params produce f().
        for (int i = 0; i < params.length; ++i) {
            builder.append(JSONObject.quote(params[i]));
            if (i < (params.length - 1)) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    private void executeJavascript(@NonNull String javaScriptCode) {
        executeJavascript(javaScriptCode, null);
    }

    /**
     * Evaluation is asynchronous; the optional callback receives the script's result as JSON text.
     */
    private void executeJavascript(@NonNull String javaScriptCode, @Nullable final ValueCallback<String> callback) {
        if (webViewTemplate != null) {
            webViewTemplate.evaluateJavascript(javaScriptCode, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (callback != null) {
                        callback.onReceiveValue(value);
                    }
                }
            });
        } else {
            Logger.w(TAG, "executeJavascript webView is null, skipping");
        }
    }

    /**
     * Notified on the UI thread once the page reports that its SDK init has finished.
     */
    public interface WebViewInitListener {
        void onWebViewInitFinished();
    }

    /**
     * Receives the page's preload flag, parsed to a boolean, on the UI thread.
     */
    public interface PreLoadFinishedListener {
        void onPreLoadFinishStatus(boolean preloadFinished);
    }
}
