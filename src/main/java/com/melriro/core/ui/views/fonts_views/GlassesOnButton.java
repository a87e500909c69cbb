/*
 * Button that applies the REGULAR typeface from FontsManager in each of its constructors, with no
 * subclass hook to choose another font type.
 */
package com.melriro.core.ui.views.fonts_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.melriro.core.ui.fonts.FontType;
import com.melriro.core.ui.fonts.FontsManager;

public class GlassesOnButton extends AppCompatButton {
    private Typeface typeface;

    public GlassesOnButton(Context context) {
        super(context);
        setTypeFace(context);
    }

    public GlassesOnButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }

    /**
     * None of these constructors chain to another, so each construction performs the FontsManager
     * lookup exactly once.
     */
    public GlassesOnButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeFace(context);
    }

    private void setTypeFace(Context context) {
        typeface = FontsManager.getInstance().getTypefaceForFont(context, FontType.REGULAR);
        setTypeface(typeface);
    }
}
