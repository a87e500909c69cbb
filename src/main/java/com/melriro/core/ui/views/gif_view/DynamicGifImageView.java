/*
 * GIF view that matches its background drawable's aspect ratio. It first derives the width from
 * the height spec. If that width exceeds the screen width in pixels, it keeps the width spec size
 * instead and derives the height. Without a background it measures normally.
 */
package com.melriro.core.ui.views.gif_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class DynamicGifImageView extends GifImageView {

    public DynamicGifImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final Drawable d = getBackground();

        if (d != null) {
            // scale by height; fall back to scaling by width if wider than the screen
            int width = (int) Math.ceil((float) MeasureSpec.getSize(heightMeasureSpec) * (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight());
            int height;
            // The comparison is against the display width, not the width spec. For a 400 by 200
            // background and a height spec of 600, the width is 1200. On a 1080-pixel screen that
            // is too wide, so the width becomes the width spec size, say 1080, and the height
            // becomes ceil(1080 × 200 / 400) = 540.
            if (width > getContext().getResources().getDisplayMetrics().widthPixels) {
                width = MeasureSpec.getSize(widthMeasureSpec);
                height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());

            } else {
                height = MeasureSpec.getSize(heightMeasureSpec);
            }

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
