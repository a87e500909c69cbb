/*
 * Button that, at construction, swaps its typeface for the shared FontsManager font in the same
 * style.
 */
package com.talrabex.commons.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.talrabex.commons.ui.fonts.FontsManager;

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

    public GlassesOnButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeFace(context);
    }

    private void setTypeFace(Context context) {
        // getTypeface gives what the super constructor set from attributes. Bold-italic maps to
        // bold, and light is never chosen.
        typeface = FontsManager.getInstance().getTypefaceForCurrentFontType(context, getTypeface());
        setTypeface(typeface);
    }
}
