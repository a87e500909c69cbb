/*
 * Text view that reports FontType.ITALIC so GlassesOnBaseTextView applies the italic typeface from
 * FontsManager while constructing it.
 */
package com.melriro.core.ui.views.fonts_views;

import android.content.Context;
import android.util.AttributeSet;

import com.melriro.core.ui.fonts.FontType;

public class GlassesOnTextViewItalic extends GlassesOnBaseTextView {

    public GlassesOnTextViewItalic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlassesOnTextViewItalic(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GlassesOnTextViewItalic(Context context) {
        super(context, null);
    }

    /**
     * Read by the base constructor before this object's own state exists, so it returns only a
     * constant.
     */
    @Override
    protected FontType getFontType() {
        return FontType.ITALIC;
    }
}
