/*
 * Shows a download progress screen: a localized title, a Lottie animation tinted with the app's
 * primary color, and a labeled progress bar fed by TiltPercentagesService. Each progress callback
 * is posted to a main-looper Handler before it touches any view. When the view is destroyed, the
 * fragment unregisters its listener and drops pending posts, so no queued update reaches the
 * released views. The fragment itself acts as the Lottie color callback and returns the same tint
 * for every registered layer and frame.
 */
package com.melriro.core.ui.fragments;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.melriro.core.R;
import com.melriro.core.assets.TextAssetsManager;
import com.melriro.core.tilt.TiltPercentagesService;
import com.melriro.core.ui.views.label_progress_bar.LabeledProgressBar;

public class LoadingFragment extends Fragment implements SimpleLottieValueCallback<ColorFilter> {

    private LottieAnimationView lavLoading;
    private LabeledProgressBar pbLoading;

    private Handler uiHandler;
    private TextView tvDownloadTitle;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's layout_* attributes from XML are
        // not applied against the container.
        View rootView = inflater.inflate(R.layout.loading_fragment, null);
        init(rootView);
        return rootView;
    }

    private void init(View rootView) {
        tvDownloadTitle = rootView.findViewById(R.id.tvDownloadTitle);
        tvDownloadTitle.setText(TextAssetsManager.get(getContext()).getStringResource("progressPage_title"));
        lavLoading = rootView.findViewById(R.id.lavLoading);
        // Must run after lavLoading is found, since it registers callbacks on that view.
        changeFilterColorForAnimation();
        pbLoading = rootView.findViewById(R.id.pbLoading);


        // Bound to the main looper so listener callbacks update the views on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());
        // Registers this fragment as the service's progress listener; onDestroyView clears it
        // again by passing null.
        TiltPercentagesService.get().setListenToProgress(new TiltPercentagesService.ListenToProgress() {
            @Override
            public void onProgressListener(final double progress) {
                LoadingFragment.this.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Treats progress as a fraction of one: 0.42 becomes 42. The cast
                        // truncates, so 0.999 gives 99 rather than 100.
                        int percentage = (int) (progress * 100);
                        pbLoading.setValue(percentage);
                    }
                });
            }

            @Override
            public void onProgressFinished() {
                LoadingFragment.this.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the bar to 100 on finish, because truncated progress values can
                        // stop short of it, then stops and removes the animation.
                        pbLoading.setValue(100);
                        lavLoading.cancelAnimation();
                        lavLoading.setVisibility(View.GONE);
                    }
                });
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops new posts from the service; removing all callbacks then drops
        // updates already queued that would touch the released views.
        TiltPercentagesService.get().setListenToProgress(null);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * Registers the same color-filter callback for each named layer; a trailing "**" in a KeyPath
     * also matches every descendant of the named layer.
     */
    private void changeFilterColorForAnimation() {
        lavLoading.addValueCallback(new KeyPath("bg"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("Laser_R"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("Laser_L"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("GlassFill_R"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("GlassFill_L"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("Shadow", "**"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("Shadow 3", "**"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("Zoom_RB Outlines 2", "**"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("Zoom_RT Outlines 2", "**"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("Zoom_LT Outlines 2", "**"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("Zoom_LB Outlines 2", "**"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("Zoom_RB Outlines", "**"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("Zoom_RT Outlines", "**"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("Zoom_LT Outlines", "**"), LottieProperty.COLOR_FILTER, this);
        lavLoading.addValueCallback(new KeyPath("Zoom_LB Outlines", "**"), LottieProperty.COLOR_FILTER, this);
    }

    @Override
    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
        int color = getResources().getColor(R.color.GLASSESON_CONFIG_COLOR_PRIMARY);
        return new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP);
    }
}
