/*
 * Text view drawn in the regular variant of the FontsManager font; the base constructor applies
 * it.
 */
package com.talrabex.commons.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.talrabex.commons.ui.fonts.FontType;

public class GlassesOnTextViewRegular extends GlassesOnBaseTextView {

    public GlassesOnTextViewRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlassesOnTextViewRegular(Context context, AttributeSet attrs) {
        // A default style attribute of 0 means the theme's text view style is not applied.
        super(context, attrs, 0);
    }

    public GlassesOnTextViewRegular(Context context) {
        super(context);
    }

    @Override
    protected FontType getFontType() {
        // If this resource is missing, FontsManager's fallback tries this same regular type again.
        return FontType.REGULAR;
    }
}
