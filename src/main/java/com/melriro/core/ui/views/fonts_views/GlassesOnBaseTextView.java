/*
 * Text view base that fetches a typeface from FontsManager for the font type a subclass reports
 * and applies it while the view is being constructed. The one-argument constructor passes null
 * attributes to the two-argument one, which chains to the three-argument one.
 */
package com.melriro.core.ui.views.fonts_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melriro.core.ui.fonts.FontType;
import com.melriro.core.ui.fonts.FontsManager;

public abstract class GlassesOnBaseTextView extends AppCompatTextView {
    private Typeface typeface;

    public GlassesOnBaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeFace(context);
    }

    public GlassesOnBaseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setTypeFace(context);
    }

    public GlassesOnBaseTextView(Context context) {
        this(context, null);
    }

    private void setTypeFace(Context context) {
        typeface = FontsManager.getInstance().getTypefaceForFont(context, getFontType());
        setTypeface(typeface);
    }

    /**
     * Called from the constructor before subclass fields are initialised, so implementations must
     * return a value without touching instance state.
     */
    protected abstract FontType getFontType();
}
