/*
 * Text view that reports FontType.REGULAR to GlassesOnBaseTextView, which looks up and applies
 * that typeface from FontsManager during construction.
 */
package com.melriro.core.ui.views.fonts_views;

import android.content.Context;
import android.util.AttributeSet;

import com.melriro.core.ui.fonts.FontType;

public class GlassesOnTextViewRegular extends GlassesOnBaseTextView {

    public GlassesOnTextViewRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlassesOnTextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GlassesOnTextViewRegular(Context context) {
        super(context, null);
    }

    /**
     * Invoked from the base constructor, before subclass fields are set, so it returns only a
     * constant.
     */
    @Override
    protected FontType getFontType() {
        return FontType.REGULAR;
    }
}
