/*
 * Button that draws only its left compound drawable itself, centred as a pair with the text. The
 * overridden setter stores that drawable instead of passing it to super, so the framework never
 * draws it. onDraw and onMeasure read it, so it must be set before the first measure.
 */
package com.melriro.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawableAlignedButton extends Button {

    private Drawable mLeftDrawable;

    public DrawableAlignedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableAlignedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableAlignedButton(Context context) {
        super(context);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
                                                        Drawable right, Drawable bottom) {
        // A null left drawable keeps the previously stored one. The top, right and bottom
        // drawables are always ignored.
        if (left == null) {
            return;
        }

        // Use the drawable's intrinsic size as its bounds; only the left drawable is kept
        left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());

        mLeftDrawable = left;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shift the text right to make room for the drawable
        canvas.save();
        // For a 48 px icon the text moves right by 48 / 2 + 2 = 26 px.
        canvas.translate(mLeftDrawable.getIntrinsicWidth() / 2 + 2, 0);
        super.onDraw(canvas);
        canvas.restore();

        // Align center of text and its compound drawable

        canvas.save();
        int textWidth = (int) getPaint().measureText(getText().toString());
        // Worked example: view 400x100, text 200 px wide, icon 48x48. The icon is drawn at x =
        // (400 - 200) / 2 - 48 + 12 = 64 and y = (100 - 48) / 2 = 26.
        canvas.translate((getWidth() - textWidth) / 2 - mLeftDrawable.getIntrinsicWidth() + 12,
                (getHeight() - mLeftDrawable.getIntrinsicHeight()) / 2);
        mLeftDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Set correct height for drawable dimensions
        int height = Math.max(getMeasuredHeight(), mLeftDrawable.getIntrinsicHeight() +
                getPaddingTop() + getPaddingBottom());
        // The height grows to at least the icon height plus vertical padding, and the width is
        // kept.
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
