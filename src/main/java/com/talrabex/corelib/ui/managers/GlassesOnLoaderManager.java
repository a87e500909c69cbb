package com.talrabex.corelib.ui.managers;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler;
import com.talrabex.corelib.R;

/**
 * Responsible to display the native loading view, optionally with a title
 */

public class GlassesOnLoaderManager {

    /**
     * One shared instance. The cached view ties it to the activity the view was found in.
     */
    private static final GlassesOnLoaderManager instance = new GlassesOnLoaderManager();

    public static GlassesOnLoaderManager getInstance() {
        return instance;
    }

    private View loaderView;

    public void displayLoader(Activity activity) {
        displayLoader(activity, null);
    }

    /**
     * Views are touched only on the UI thread. A null activity does nothing.
     */
    public void displayLoader(Activity activity, String loaderTitle) {
        if (activity != null) {
            activity.runOnUiThread(() -> {

                // Looked up once and reused until hideLoader clears it, so the next display finds
                // the view in the current activity.
                if (loaderView == null) {
                    loaderView = activity.findViewById(R.id.loading_view);
                }

                loaderView.setVisibility(View.VISIBLE);

                ProgressBar pbLoading = loaderView.findViewById(R.id.pb_loading);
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
        if (loaderView != null) {
            loaderView.setVisibility(View.GONE);
            loaderView = null;
        }
    }

}
