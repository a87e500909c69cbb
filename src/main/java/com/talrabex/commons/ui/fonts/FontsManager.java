package com.talrabex.commons.ui.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import java.util.Hashtable;

/**
 * Single shared cache of typefaces built from font resources named by the set font and type.
 */
public class FontsManager {

    private static FontsManager instance;

    private final static String TAG = "FontsManager";

    /**
     * Keyed by FontType alone; setFont clears it.
     */
    private Hashtable<FontType, Typeface> fontsCache = new Hashtable<>();

    /**
     * Base name of the font resources, as in abc for abc_bold.
     */
    private String font;

    public static FontsManager getInstance() {
        if (instance == null) {
            instance = new FontsManager();
        }
        return instance;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
        fontsCache.clear();
    }

    public Typeface getTypefaceForFont(Context context, FontType fontType) {

        Typeface cachedTypeface = fontsCache.get(fontType);
        if (cachedTypeface != null) {
            // found the font and cached. return it.
            return cachedTypeface;
        }

        Typeface createdTypeface = createTypefaceFromFontResource(context, fontType);

        if (createdTypeface != null) {
            // cache the newly created font and return it
            fontsCache.put(fontType, createdTypeface);
            return createdTypeface;
        }

        // we tried: current font + fontType, and failed
        // now we try the regular fallback.
        Log.w(TAG, "getTypefaceForFont failed to get typeface for font " + fontType + ", using fallback regular");


        // The fallback is not cached and may be null when the regular resource is missing too.
        return createTypefaceFromFontResource(context, FontType.REGULAR);
    }

    public Typeface getTypefaceForCurrentFontType(Context context, Typeface currentTypeface) {
        FontType fontType = getFontTypeOfTypeface(currentTypeface);
        return getTypefaceForFont(context, fontType);
    }

    /**
     * Bold is checked first, so a bold italic typeface maps to BOLD.
     */
    private FontType getFontTypeOfTypeface(Typeface typeface) {
        if (typeface == null) {
            return FontType.REGULAR;
        } else if (typeface.isBold()) {
            return FontType.BOLD;
        } else if (typeface.isItalic()) {
            return FontType.ITALIC;
        } else {
            //LIGHT font is not supported with this method
            return FontType.REGULAR;
        }
    }

    private Typeface createTypefaceFromFontResource(Context context, FontType fontType) {
        Typeface newTypeface = null;
        try {
            String fontResourceName = getFontResourceName(context, fontType);
            int fontResId = context.getResources().getIdentifier(fontResourceName, "font",
                    context.getApplicationContext().getPackageName());
            // getIdentifier returns 0 when no font resource has that name.
            if (fontResId == 0) {
                Log.e(TAG, "did not find font for resource " + fontResourceName);
                return null;
            }
            newTypeface = ResourcesCompat.getFont(context, fontResId);
        } catch (Exception e) {
            Log.e(TAG, "createTypefaceFromFontResource error", e);
        }

        return newTypeface;
    }

    private String getFontResourceName(Context context, FontType fontType) {
        String currentFont = font;
        if (currentFont != null) {
            currentFont = currentFont.toLowerCase();
        }
        // Font Abc with BOLD gives abc_bold; a null font is concatenated as null.
        return currentFont + "_" + fontType.getFontFileExtension();
    }

}
