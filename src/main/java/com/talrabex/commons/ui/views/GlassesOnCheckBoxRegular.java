/*
 * A checkbox whose three constructors each finish by applying the regular font, fetched from the
 * shared FontsManager instance for the given context, as its text typeface.
 */
package com.talrabex.commons.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.talrabex.commons.ui.fonts.FontType;
import com.talrabex.commons.ui.fonts.FontsManager;

public class GlassesOnCheckBoxRegular extends AppCompatCheckBox {

    private Typeface typeface;

    public GlassesOnCheckBoxRegular(Context context) {
        super(context);
        setTypeFace(context);
    }

    public GlassesOnCheckBoxRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }

    public GlassesOnCheckBoxRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeFace(context);
    }

    /**
     * Runs after super(...) in every constructor, so this font replaces any typeface the
     * superclass set from XML attributes or the style.
     */
    private void setTypeFace(Context context) {

        typeface = FontsManager.getInstance().getTypefaceForFont(context, FontType.REGULAR);
        setTypeface(typeface);
    }
}
