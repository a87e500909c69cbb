/*
 * Shows a WebView inside a fragment layout whose title bar and back button are set by a
 * WebViewMode chosen before the view is created. A caller either passes a URL through setWebUrl,
 * which onCreateView turns into a new WebView via loadWebView, or passes a ready WebView through
 * setWebview, which onCreateView moves into its own container. The webview field outlives view
 * destruction, so a later onCreateView detaches it from its old parent and attaches it again.
 * Media in the page of the GlassesOnWebViewManager singleton is stopped in onStop and restarted on
 * resume, possibly after a sound delay.
 */
package com.melriro.core.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melriro.core.R;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sound.SoundManager;
import com.talrabex.commons.utils.ViewUtils;

public class GlassesOnWebViewFragment extends Fragment implements IMenuContent  {
    private static final String TAG = "GoWebViewFragment";

    private View v;
    RelativeLayout outerView;
    private ImageButton backButton;
    private RelativeLayout titleLayout;
    private RelativeLayout webViewLayout;
    /**
     * Survives onDestroyView; when it is already set, onCreateView reattaches it instead of
     * building a new one.
     */
    protected WebView webview;
    /**
     * May be relative or absolute; loadWebView puts the configured host URL in front of values
     * that do not contain "http".
     */
    private String webUrl;
    /**
     * Read only in buildMode, where null is replaced by FULL_SCREEN.
     */
    private WebViewMode mode;
    private ProgressDialog progressBar;
    private String title;
    private TextView tv;

    public GlassesOnWebViewFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.webview_fragment,container,false);
        tv = v.findViewById(R.id.menu_title);
        webViewLayout = v.findViewById(R.id.webview_container);
        // First display: a WebView is created and loaded only if a URL was given; with neither a
        // URL nor a WebView the container stays empty.
        if(webview == null) {
            if(webUrl != null) {
                loadWebView(webUrl);
            }
        }
        else if (webViewLayout.getChildAt(0) == null) {
            // A View can have only one parent, so addView would throw while the WebView still sits
            // in the old layout; a failed removal is logged and the add is still tried.
            if (webview.getParent() != null) {
                ViewGroup webViewGroup = (ViewGroup) webview.getParent();
                if (webViewGroup != null)
                    try {
                        webViewGroup.removeView(webview);
                    } catch (RuntimeException e) {
                        Logger.w(TAG, "webView.parent.removeView error", e);
                    }
            }

            webViewLayout.addView(webview);
            webViewLayout.requestLayout();
            webViewLayout.setVisibility(View.VISIBLE);

            // Forces both views to redraw after the WebView has moved into the new container.
            webViewLayout.invalidate();
            webview.invalidate();
        }


        backButton = v.findViewById(R.id.menu_back);
        titleLayout = v.findViewById(R.id.title_layout);
        outerView = v.findViewById(R.id.outer_view);
        // With null this adds nothing; outerView has to be looked up before this call because
        // addContentView writes to it.
        addContentView(null);
        // Must run after backButton and titleLayout are found, since every mode configures one or
        // both of them.
        buildMode();
        // Applies a title that was set before tv existed; until then setTitle only stores it.
        setTitle(title);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView's own processing, then asks the manager singleton to restart page
        // media.
        if (webview != null) {
            webview.onResume();
            resumeWebView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Media is stopped on every stop, whether or not this fragment holds a WebView.
        GlassesOnWebViewManager.getInstance(getContext()).stopAudio();
    }

    private void resumeWebView() {
        if (webview == null) {
            return;
        }
        // Waits out any sound still playing before restarting media; for example, a result of 300
        // makes startAudio run about 300 ms later, and 0 or less runs it at once.
        int delay = SoundManager.get().getTimeLeftToSound();
        if (delay > 0) {
            // The no-argument Handler uses the current thread's looper; onResume runs on the main
            // thread, so the delayed task runs there too.
            Handler handler = new Handler();
            Runnable resumeWebView = new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached by the time the delay ends; in that case the
                    // restart is skipped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GlassesOnWebViewManager.getInstance(getContext()).startAudio();
                            }
                        });
                    }
                }
            };
            handler.postDelayed(resumeWebView, delay);
        } else {
            GlassesOnWebViewManager.getInstance(getContext()).startAudio();
        }
    }

    /**
     * Raises the given layout by the navigation bar height, added to its existing bottom margin,
     * so each call adds the height again; its layout params must be RelativeLayout.LayoutParams or
     * the cast throws.
     */
    protected void addBottomMargin(RelativeLayout linearLayout) {
        int navBarHeight = ViewUtils.Companion.getNavigationBarHeight(getContext());
        if (navBarHeight > 0) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            relativeParams.bottomMargin += navBarHeight;
            linearLayout.setLayoutParams(relativeParams);
        }
    }

    /**
     * MENU and DIALOG both make the back button only hide the WebView, with an arrow or a close
     * icon, and DIALOG also forces the title bar visible; FULL_SCREEN hides the title bar, and
     * MENU leaves its visibility as the layout defines it.
     */
    private void buildMode() {
        if (mode == null) {
            mode = WebViewMode.FULL_SCREEN;
        }
        switch (mode) {
            case MENU:
                backButton.setImageResource(R.drawable.ic_arrow_back_black_24dp);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webview != null) {
                            webview.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                break;
            case FULL_SCREEN:
                titleLayout.setVisibility(View.GONE);
                break;
            case DIALOG:
                backButton.setImageResource(R.drawable.ic_close_black_24dp);
                titleLayout.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webview != null) {
                            webview.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Stores the title for onCreateView and sets the text right away only if the view already
     * exists.
     */
    public void setTitle(String title) {
        this.title = title;
        if (tv != null) {
            tv.setText(title);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void addContentView(View view) {
        if(view != null) {
            outerView.addView(view);
        }
    }

    /**
     * Each call replaces the webview field with a new WebView and adds it to the container;
     * webViewLayout must already be set by onCreateView, and url must not be null.
     */
    @Override
    public void loadWebView(String url) {
        webViewLayout.setVisibility(View.VISIBLE);
        webview = new WebView(getContext());
        progressBar = new ProgressDialog(getActivity());
        progressBar.setMessage("Loading...");
        progressBar.show();
        String toLoad;
        if (!url.contains("http")) {
            toLoad = GlassesOnConfig.get(getContext()).getHostUrl() +url;
        } else {
            toLoad = url;
        }
        webview.loadUrl(toLoad);
        webview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setVerticalScrollBarEnabled(true);
        webview.setHorizontalScrollBarEnabled(true);
        webview.setVisibility(View.VISIBLE);
        webview.setWebViewClient(new WebViewClient() {
            // Loads every link inside this same WebView instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, later navigations included; the null and isShowing
                // checks make repeat calls harmless, and errors from dismiss are ignored.
                if (progressBar != null && progressBar.isShowing()) {
                    try {
                        progressBar.dismiss();
                    } catch (Exception e) {

                    }

                }
            }
        });

        webViewLayout.addView(webview);
        webViewLayout.requestLayout();
        webViewLayout.setVisibility(View.VISIBLE);
        webview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Keeps the dialog from outliving the view; the field is then cleared, so a later
        // onPageFinished finds nothing to dismiss.
        if (progressBar != null && progressBar.isShowing()) {
            try {
                progressBar.dismiss();
            } catch (Exception e) {
                Logger.w(TAG, "progressBar.dismiss error", e);
            }
        }
        progressBar = null;
        // The WebView is kept for the next onCreateView: here it is only told to clear video,
        // detached and paused.
        if (webview != null) {
            clearVideoFromMobile(webview);
            if (webview.getParent() != null) {
                ViewGroup webViewGroup = (ViewGroup) webview.getParent();
                if (webViewGroup != null) {
                    try {
                        webViewGroup.removeView(webview);
                    } catch (RuntimeException e) {
                        Logger.w(TAG, "webView.parent.removeView error", e);
                    }
                }
            }

            webview.invalidate();
            webview.onPause();
        }
        super.onDestroyView();
    }

    /**
     * Runs a script call in the page asynchronously; the empty callback discards its result.
     */
    private void clearVideoFromMobile(WebView webView) {
        if (webView != null) {
            webView.evaluateJavascript("DownloadService.clearVideo()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) { }
                });
        }
    }

    @Override
    public void setMenuMode(WebViewMode mode) {
        this.mode = mode;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Gives onCreateView an existing WebView to move into this fragment instead of loading webUrl.
     */
    public void setWebview(WebView webview) {
        this.webview = webview;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
