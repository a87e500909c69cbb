/*
 * Resolves an Android Typeface for a font style. It builds a resource name from the font prefix
 * stored in Preferences plus the style's suffix, looks that name up as a font resource in the
 * app's package, and loads it through ResourcesCompat. A single shared instance keeps one cached
 * Typeface per style, so each style is loaded only until it first succeeds. Failed loads are not
 * cached: the caller gets the regular style instead, loaded again each time that fallback is
 * needed.
 */
package com.melriro.core.ui.fonts;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.preferences.Preferences;

import java.util.Hashtable;

public class FontsManager {

    private final static String TAG = "FontsManager";

    private static FontsManager instance = null;
    /* Keep a cache of Typeface objects that can be re-used
     * once created so we don't have to re-create them
     * each time. */
    private Hashtable<FontType, Typeface> mFontsCache = new Hashtable<FontType, Typeface>();

    /**
     * Lazily creates the shared instance on first call; every later call returns that same object
     * and its cache.
     */
    public static FontsManager getInstance() {
        if (instance == null) {
            instance = new FontsManager();
        }
        return instance;
    }

    /**
     * Returns the cached typeface, else loads and caches it. If loading fails, REGULAR is loaded
     * but not stored under the requested type, so a later call retries the original style. The
     * result is null if REGULAR also fails to load.
     */
    public Typeface getTypefaceForFont(Context context, FontType fontType) {

        /* If it's an existing typeface, return it immediately */
        Typeface typeface = mFontsCache.get(fontType);
        if (typeface != null) {
            return typeface;
        }

        // Failed to find existing typeface, create it from font resource
        typeface = createTypefaceFromFontResource(context, fontType);
        if (typeface != null) {
            mFontsCache.put(fontType, typeface);
            return typeface;
        }

        // Failed to create, fallback to regular
        Logger.w(TAG, "getTypefaceForFont failed to get typeface for font " + fontType + ", using fallback regular");
        typeface = createTypefaceFromFontResource(context, FontType.REGULAR);
        return typeface;
    }

    private Typeface createTypefaceFromFontResource(Context context, FontType fontType) {
        try {
            String fontResourceName = getFontResourceName(context, fontType);
            int resId = context.getResources().getIdentifier(fontResourceName, "font", context.getApplicationContext().getPackageName());
            // getIdentifier returns 0 when no font resource has that name, for example when the
            // stored prefix yields a name with no matching font file.
            if( resId == 0 ) {
                Logger.e(TAG, "did not find font for resource " + fontResourceName);
                return null;
            }

            return ResourcesCompat.getFont(context, resId);
        }
        catch (Exception ex) {
            Logger.e(TAG, "createTypefaceFromFontResource error", ex);
            return null;
        }
    }

    private String getFontResourceName(Context context, FontType fontType) {
        String prefix = Preferences.getInstance(context).getFont();

        StringBuilder sb = new StringBuilder();

        // A null prefix is not replaced; StringBuilder appends it as the text "null". A prefix
        // "Sans" with BOLD gives "sans_bold".
        if( prefix != null )
            prefix = prefix.toLowerCase();

        sb.append(prefix).append("_").append(fontType.getFontFileExtension());

        return sb.toString();
    }
}
