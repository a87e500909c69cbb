/*
 * Draws a single circle of radius 100 px in one colour, centred horizontally and 25 px above the
 * vertical centre of the given size. CheckMarkView adds it full size and scales it up to fill the
 * screen.
 */
package com.talrabex.commons.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

class OvalView extends View {

	private final Paint mBorderPaint = new Paint();
	private final Paint mFillPaint = new Paint();
	private float circleRadius;
	public RectF boundingBox;
	private float x, y;
	private float circleCenterX;
	private float circleCenterY;

	public OvalView(Context context, Point size, int color) {
		super(context);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(color);
		mBorderPaint.setStrokeWidth(10);

		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setAntiAlias(true);
		mFillPaint.setColor(color);

		circleRadius = 100;
		// Integer division happens before the float conversion. Worked example: for 1080x1920 the
		// centre is (540, 935).
		x = size.x / 2;
		y = size.y / 2 - 25;


		// boundingBox is centred on (x, y), as onDraw draws the circle. The circleCenter fields
		// instead treat (x, y) as the top-left corner.
		boundingBox = new RectF();
		boundingBox.left = x - circleRadius;
		boundingBox.top = y - circleRadius;
		boundingBox.right = x + circleRadius;
		boundingBox.bottom = y + circleRadius;

		circleCenterX = x + circleRadius;
		circleCenterY = y + circleRadius;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The 10 px stroke straddles the outline, so the border reaches 5 px beyond the filled
		// radius, to 105 px.
		canvas.drawCircle(x, y, circleRadius, mBorderPaint);
		canvas.drawCircle(x, y, circleRadius, mFillPaint);
	}
}
