/*
 * Builds a loading screen from a layout, sets its localized title, recolors the Lottie animation's
 * layers with the brand color, and subscribes to TiltPercentagesService progress. Progress
 * callbacks are posted through a main-looper Handler before they touch any view, so they can come
 * from any thread. onDestroyView unregisters the listener and drops pending posts, so no update
 * reaches the views after they are gone. The fragment itself is the Lottie color-filter callback
 * for every animation layer it targets.
 */
package com.talrabex.corelib.ui.fragments;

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
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler;
import com.talrabex.corelib.R;
import com.talrabex.corelib.assets.TextAssetsManager;
import com.talrabex.corelib.tilt.TiltPercentagesService;
import com.talrabex.corelib.ui.views.label_progress_bar.LabeledProgressBar;

/**
 * Responsible to create a Loading screen with title and animation
 * And update the labeled progress bar when needed
 */
public class LoadingFragment extends Fragment implements SimpleLottieValueCallback<ColorFilter> {

    private LabeledProgressBar labeledProgressBar;
    private TextView tvDownloadTitle;
    private LottieAnimationView lavLoading;

    private boolean isPbVisible;
    /**
     * Created in init on the main looper. It stays null if no view was ever created, hence the
     * check in onDestroyView.
     */
    private Handler uiHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.melriro_sdk_loading_fragment, null);
        init(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener first stops new posts. removeCallbacksAndMessages(null) then drops
        // the ones already queued, so no runnable touches the views of a destroyed layout.
        TiltPercentagesService.get().setListenToProgress(null);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    private void init(View root) {
        tvDownloadTitle = root.findViewById(R.id.tvDownloadTitle);
        tvDownloadTitle.setText(TextAssetsManager.get(getContext()).getStringResource("progressPage_title"));

        lavLoading = root.findViewById(R.id.lavLoading);
        // Must run after lavLoading is assigned, because the callbacks are registered on that
        // view.
        changeFilterColorForAnimation();

        labeledProgressBar = root.findViewById(R.id.pbLoading);

        int color = ColorCustomizationHandler.INSTANCE.getBrandColor(getContext());
        // A brand color of 0 leaves the bar's colors from the layout untouched.
        if (color != 0) {
            labeledProgressBar.setProgressStartColor(color);
            labeledProgressBar.setProgressCompleteColor(color);
            labeledProgressBar.setTextColor(color);
        }

        uiHandler = new Handler(Looper.getMainLooper());
        // The subscription is tied to this view's lifetime and is cleared in onDestroyView.
        TiltPercentagesService.get().setListenToProgress(new TiltPercentagesService.ListenToProgress() {
            @Override
            public void onProgressListener(double progress) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // progress is scaled from a fraction. For example, 0.425 becomes 42.5, and
                        // the int cast truncates it to 42.
                        double progressAsPercentage = progress * 100;
                        labeledProgressBar.setValue((int) progressAsPercentage);
                    }
                });
            }

            @Override
            public void onProgressFinished() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Forces a full bar even if the last progress update stopped below 100,
                        // then stops and hides the animation.
                        labeledProgressBar.setValue(100);
                        lavLoading.cancelAnimation();
                        lavLoading.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Each KeyPath names an animation layer, and a second "**" element also matches everything
     * nested under it. Every target shares this fragment as its callback, so all of them render in
     * the same brand color.
     */
    private void changeFilterColorForAnimation() {
        KeyPath keyPath;

        keyPath = new KeyPath("bg");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        //glasses
        keyPath = new KeyPath("Laser_R");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        keyPath = new KeyPath("Laser_L");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        keyPath = new KeyPath("GlassFill_R");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        keyPath = new KeyPath("GlassFill_L");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        keyPath = new KeyPath("Shadow", "**");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        keyPath = new KeyPath("Shadow 3", "**");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        //corners
        keyPath = new KeyPath("Zoom_RB Outlines 2", "**");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        keyPath = new KeyPath("Zoom_RT Outlines 2", "**");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        keyPath = new KeyPath("Zoom_LT Outlines 2", "**");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        keyPath = new KeyPath("Zoom_LB Outlines 2", "**");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        keyPath = new KeyPath("Zoom_RB Outlines", "**");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        keyPath = new KeyPath("Zoom_RT Outlines", "**");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        keyPath = new KeyPath("Zoom_LT Outlines", "**");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);

        keyPath = new KeyPath("Zoom_LB Outlines", "**");
        lavLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, this);
    }

    /**
     * Lottie calls this for each targeted layer when it draws. SRC_ATOP paints the brand color
     * over the layer's own pixels and keeps its alpha shape. The color is read again on every call
     * rather than cached.
     */
    @Override
    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
        int brandColor = ColorCustomizationHandler.INSTANCE.getBrandColor(getContext());
        return new PorterDuffColorFilter(brandColor, PorterDuff.Mode.SRC_ATOP);
    }

}
