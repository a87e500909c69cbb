/*
 * A custom View that draws a rounded track along its bottom edge, a gradient fill proportional to
 * value out of 100, and an "N%" label above the end of the fill. The setters store the new value
 * or colour and call invalidate. onMeasure sizes the height to one text line plus the bar plus
 * padding, and onDraw lays everything out upward from the bottom padding.
 */
package com.talrabex.corelib.ui.views.label_progress_bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal progress bar with its value written as a percentage above the filled part. The
 * filled part runs from the start colour to the complete colour.
 */
public class LabeledProgressBar extends View {

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for both the track and the fill, so onDraw allocates no rectangle.
     */
    private final RectF rect = new RectF();

    private int value = 0;
    private int progressStartColor = Color.GRAY;
    private int progressCompleteColor = Color.DKGRAY;
    private final float barHeight;

    public LabeledProgressBar(Context context) {
        this(context, null);
    }

    public LabeledProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabeledProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bar is 6 dp high; at a density of 2, that is 12 px.
        barHeight = dp(6);
        trackPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The value is clamped to 0..100.
     */
    public void setValue(int value) {
        // For example, 130 becomes 100 and -5 becomes 0.
        this.value = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setProgressStartColor(int color) {
        progressStartColor = color;
        invalidate();
    }

    public void setProgressCompleteColor(int color) {
        progressCompleteColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is rounded up to fit the label and the bar; resolveSize lets an exact or
        // smaller parent limit win.
        int desiredHeight = (int) Math.ceil(textPaint.getFontSpacing() + barHeight + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // The bar sits on the bottom padding, and the label goes in the space above it.
        float top = bottom - barHeight;
        float radius = barHeight / 2;

        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);

        // With left 0, right 200 and value 40, the fill ends at 80.
        float progressRight = left + (right - left) * value / MAX;
        // At 0 no fill is drawn.
        if (progressRight > left) {
            // The gradient spans the whole track, so a partial fill shows only the start part of
            // the colour range.
            progressPaint.setShader(new LinearGradient(left, 0, right, 0,
                    progressStartColor, progressCompleteColor, Shader.TileMode.CLAMP));
            rect.set(left, top, progressRight, bottom);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }

        // The label follows the end of the filled part, kept inside the view.
        String label = value + "%";
        float halfText = textPaint.measureText(label) / 2;
        // Keeps the centred label fully inside the view; at value 0, x is left + halfText.
        float x = Math.max(left + halfText, Math.min(right - halfText, progressRight));
        // Placing the baseline at top minus descent makes the label's descenders end at the top of
        // the bar.
        canvas.drawText(label, x, top - textPaint.descent(), textPaint);
    }

    private float dp(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
