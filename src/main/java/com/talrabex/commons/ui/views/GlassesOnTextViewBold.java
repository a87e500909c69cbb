/*
 * Text view drawn in the bold variant of the FontsManager font; the base constructor applies it.
 */
package com.talrabex.commons.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.talrabex.commons.ui.fonts.FontType;

public class GlassesOnTextViewBold extends GlassesOnBaseTextView {

    public GlassesOnTextViewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlassesOnTextViewBold(Context context, AttributeSet attrs) {
        // A default style attribute of 0 means the theme's text view style is not applied.
        super(context, attrs, 0);
    }

    public GlassesOnTextViewBold(Context context) {
        super(context);
    }

    @Override
    protected FontType getFontType() {
        // If no bold resource exists, FontsManager falls back to regular.
        return FontType.BOLD;
    }
}
