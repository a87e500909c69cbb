/*
 * GIF view that keeps the width spec size and derives its height from the background drawable's
 * intrinsic aspect ratio; without a background it uses the standard measurement.
 */
package com.melriro.core.ui.views.gif_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class DynamicByWidthGifImageView extends GifImageView {

    public DynamicByWidthGifImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {


        // This first pass uses the width spec for both dimensions, and its result is always
        // replaced in either branch below.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        final Drawable d = getBackground();

        if (d != null) {
            // height follows the given width, keeping the background's aspect ratio
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // A width of 360 with a 400 by 300 background gives 270; Math.ceil rounds any fraction
            // up, so 271.2 becomes 272.
            final int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
