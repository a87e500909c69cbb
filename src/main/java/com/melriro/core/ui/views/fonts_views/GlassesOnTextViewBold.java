/*
 * Text view that reports FontType.BOLD to GlassesOnBaseTextView, which resolves and applies the
 * matching typeface during construction.
 */
package com.melriro.core.ui.views.fonts_views;

import android.content.Context;
import android.util.AttributeSet;

import com.melriro.core.ui.fonts.FontType;

public class GlassesOnTextViewBold extends GlassesOnBaseTextView {

    public GlassesOnTextViewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlassesOnTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GlassesOnTextViewBold(Context context) {
        // Null attributes go to the base two-argument constructor, which chains to the
        // three-argument one with a zero default style.
        super(context, null);
    }

    @Override
    protected FontType getFontType() {
        return FontType.BOLD;
    }
}
