package com.talrabex.corelib.displayMetrics;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * The phone's screen as the verification request reports it ("screen" part): full size in pixels
 * and its density.
 */
public class GlassesOnDisplayMetricsManager {
    private static GlassesOnDisplayMetricsManager instance;

    private final Context context;

    public static GlassesOnDisplayMetricsManager getInstance(Context context) {
        if (instance == null) {
            instance = new GlassesOnDisplayMetricsManager(context.getApplicationContext());
        }
        return instance;
    }

    private GlassesOnDisplayMetricsManager(Context context) {
        this.context = context;
    }

    /**
     * Read on each call, so it follows rotation; null when there is no window manager.
     */
    public GlassesOnDisplayMetrics getGlassesOnDisplayMetrics() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return new GlassesOnDisplayMetrics(metrics);
    }

    /**
     * Serialised with Gson under these field names.
     */
    public static class GlassesOnDisplayMetrics {
        private final int widthPixels;
        private final int heightPixels;
        private final float xdpi;
        private final float ydpi;
        private final float density;
        private final int densityDpi;

        GlassesOnDisplayMetrics(DisplayMetrics metrics) {
            widthPixels = metrics.widthPixels;
            heightPixels = metrics.heightPixels;
            xdpi = metrics.xdpi;
            ydpi = metrics.ydpi;
            density = metrics.density;
            densityDpi = metrics.densityDpi;
        }
    }
}
