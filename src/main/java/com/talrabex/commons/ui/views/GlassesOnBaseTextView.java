/*
 * Text view that takes its typeface at construction from the shared FontsManager, for the type its
 * subclass returns from getFontType.
 */
package com.talrabex.commons.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talrabex.commons.ui.fonts.FontType;
import com.talrabex.commons.ui.fonts.FontsManager;

public abstract class GlassesOnBaseTextView extends AppCompatTextView {

    private Typeface typeface;

    public GlassesOnBaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeFace(context);
    }

    public GlassesOnBaseTextView(Context context, AttributeSet attrs) {
        // The three-argument constructor already applies the typeface, so this constructor applies
        // it a second time.
        this(context, attrs, android.R.attr.textViewStyle);
        setTypeFace(context);
    }

    public GlassesOnBaseTextView(Context context) {
        this(context, null);
    }

    private void setTypeFace(Context context) {
        // This runs inside the constructor, before subclass fields are set, so getFontType
        // overrides must return a constant.
        typeface = FontsManager.getInstance().getTypefaceForFont(context, getFontType());
        setTypeface(typeface);
    }

    protected abstract FontType getFontType();

}
