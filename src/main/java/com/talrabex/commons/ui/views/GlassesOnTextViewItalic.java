/*
 * Text view drawn in the italic variant of the FontsManager font; the base constructor applies it.
 */
package com.talrabex.commons.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.talrabex.commons.ui.fonts.FontType;

public class GlassesOnTextViewItalic extends GlassesOnBaseTextView {

    public GlassesOnTextViewItalic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlassesOnTextViewItalic(Context context, AttributeSet attrs) {
        // A default style attribute of 0 means the theme's text view style is not applied.
        super(context, attrs, 0);
    }

    public GlassesOnTextViewItalic(Context context) {
        super(context);
    }

    @Override
    protected FontType getFontType() {
        // If no italic resource exists, FontsManager falls back to regular.
        return FontType.ITALIC;
    }
}
