package com.talrabex.corelib.ui.managers;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler;
import com.talrabex.corelib.R;

import java.lang.ref.WeakReference;

/**
 * Responsible to display the native loading view, optionally with a title
 */

public class GlassesOnLoaderManager {

    /**
     * One shared instance. It holds the shown view weakly, so a closed activity isn't kept.
     */
    private static final GlassesOnLoaderManager instance = new GlassesOnLoaderManager();

    public static GlassesOnLoaderManager getInstance() {
        return instance;
    }

    private WeakReference<View> loaderView = new WeakReference<>(null);

    public void displayLoader(Activity activity) {
        displayLoader(activity, null);
    }

    /**
     * Views are touched only on the UI thread. A null activity does nothing.
     */
    public void displayLoader(Activity activity, String loaderTitle) {
        if (activity != null) {
            activity.runOnUiThread(() -> {

                // Looked up in the activity of each call, so a loader left up in another activity
                // isn't the one shown.
                View loader = activity.findViewById(R.id.loading_view);
                loaderView = new WeakReference<>(loader);

                loader.setVisibility(View.VISIBLE);

                ProgressBar pbLoading = loader.findViewById(R.id.pb_loading);
                ColorCustomizationHandler.INSTANCE.replaceProgressTintColor(pbLoading);

                TextView tvLoadingTitle = activity.findViewById(R.id.tv_loading_title);
                if (tvLoadingTitle != null) {
                    // An empty or null title leaves the title view as it was.
                    if (!TextUtils.isEmpty(loaderTitle)) {
                        tvLoadingTitle.setVisibility(View.VISIBLE);
                        tvLoadingTitle.setText(loaderTitle);
                        ColorCustomizationHandler.INSTANCE.replaceTextColor(tvLoadingTitle);
                    }
                }
            });
        }
    }

    /**
     * Runs on the caller's thread, unlike displayLoader, so call it from the UI thread.
     */
    public void hideLoader() {
        View loader = loaderView.get();
        if (loader != null) {
            loader.setVisibility(View.GONE);
            loaderView.clear();
        }
    }

}
