/*
 * GIF view that takes its height from the height spec and derives its width from the drawable's
 * intrinsic aspect ratio, ignoring the width spec; without a drawable it uses the standard
 * measurement.
 */
package com.melriro.core.ui.views.gif_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import pl.droidsonroids.gif.GifImageView;

public class DynamicByHeightGifImageView extends GifImageView {

    public DynamicByHeightGifImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final Drawable d = getDrawable();

        if (d != null) {
            // keep the drawable's aspect ratio, width follows the given height
            final float icWidth = d.getIntrinsicWidth();
            final float icHeight = d.getIntrinsicHeight();
            // For an intrinsic size of 200 by 100 the aspect is 2.0, so a height spec size of 300
            // gives a width of 600.
            final float desiredAspect = icWidth / icHeight;
            // The cast truncates, so 333 times an aspect of 1.5 (499.5) becomes 499.
            final int width = (int) (MeasureSpec.getSize(heightMeasureSpec) * desiredAspect);
            final int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);

            // The view's tag is the log tag, so with no tag set the tag is the string "null".
            Log.i(String.valueOf(getTag()), "OROGINAL RATIO:width height ratio:  " + d.getIntrinsicWidth() + " " + d.getIntrinsicHeight() + " " + desiredAspect + "CALCULATE NEW IMAGE: width height ratio" + width + " " + height + " " + ((float) width / height));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
