package com.talrabex.commons.ui.colorCustomization.VectorFinder;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * Inflates a vector resource into an editable VectorDrawableCompat and shows it in the image
 * view, so changes made to its paths show there.
 */
public class VectorChildFinder {

    private final VectorDrawableCompat vectorDrawable;

    /**
     * When the resource is no {@code <vector>}, vectorDrawable is null and the view is left as
     * it is.
     */
    public VectorChildFinder(Context context, @DrawableRes int vectorRes, ImageView imageView) {
        vectorDrawable = VectorDrawableCompat.create(context.getResources(), vectorRes, context.getTheme());
        if (vectorDrawable != null) {
            imageView.setImageDrawable(vectorDrawable);
        }
    }

    public VectorDrawableCompat getVectorDrawable() {
        return vectorDrawable;
    }
}
