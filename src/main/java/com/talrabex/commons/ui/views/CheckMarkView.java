/*
 * Plays a full-screen success animation. A circle grows until it covers the screen, and a tick
 * appears, grows, slides left, shrinks, and then afterAnimationFinish runs. The constructor calls
 * init, which measures the screen and starts the sequence. From that start, Handler delays set the
 * timing: the oval scales over 1000 ms, the tick is added at 500 ms and starts growing 100 ms
 * later, and the background turns to brandColor at 1500 ms. Each later stage starts from the end
 * listener of the one before. size and tickView are shared across these steps.
 */
package com.talrabex.commons.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Draws the tutorial success checkmark animation.
 */
public class CheckMarkView extends RelativeLayout {

	/**
	 * Screen size in pixels. When the system reports a shown navigation bar, y also includes that
	 * bar's height.
	 */
	private Point size;

	private OvalView ovalView;
	private TickView tickView;
	private Runnable afterAnimationFinish;
	private boolean moveLeft = false;
	private Context context;
	private boolean animateToLeft;
	private View checkmarkView;
	private int tickColorRes;
	private int brandColor;

	/**
	 * The tick is drawn in the colour resource tickColorRes; the circle, its fill and the final
	 * background take brandColor (a colour value).
	 */
	public CheckMarkView(Context context, Runnable afterAnimationFinish, boolean animateToLeft, int tickColorRes, int brandColor) {
		super(context);
		this.context = context;
		this.afterAnimationFinish = afterAnimationFinish;
		this.animateToLeft = animateToLeft;
		this.checkmarkView = this;
		this.tickColorRes = tickColorRes;
		this.brandColor = brandColor;
		init();
	}

	public void init() {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		size = new Point();
		display.getSize(size);

		Resources resources = context.getResources();
		// Looks up the platform's config_showNavigationBar boolean. If it exists and is true, the
		// bar height is added so the animation covers the full screen height.
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0 && resources.getBoolean(id)) {
			int navBarId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			int navBarHeight = resources.getDimensionPixelSize(navBarId);
			size.y += navBarHeight;
		}
		addOvalView();

		startSuccessAnimation();
	}

	public void startSuccessAnimation() {
		// The factor uses integer division. For a 1080x1920 screen, (1080 + 1920) / 100 = 30, so
		// the 100 px circle grows to 3000 px radius. Fill-after keeps it at that size.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, (size.x + size.y) / 100, 1,
				(size.x + size.y) / 100, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());
		scaleAnimation.setDuration(1000);
		scaleAnimation.setFillEnabled(true);
		scaleAnimation.setFillAfter(true);
		ovalView.startAnimation(scaleAnimation);

		// The tick is added halfway through the 1000 ms oval growth.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				addTickView();
			}
		}, 500);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// At 1500 ms, after the oval animation has ended, the whole view takes brandColor.
				checkmarkView.setBackgroundColor(brandColor);
			}
		}, 1500);
	}

	public void addTickView() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(CENTER_IN_PARENT, TRUE);
		tickView = new TickView(context, size);
		// The tick stays faint at 0.2 alpha until scaleUpTick makes it opaque 100 ms later.
		tickView.setAlpha(0.2f);
		addView(tickView, layoutParams);

		scaleUpTick();
	}

	public void addOvalView() {
		ovalView = new OvalView(context, size, brandColor);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(CENTER_IN_PARENT, TRUE);
		addView(ovalView, layoutParams);
	}

	public void scaleUpTick() {
		// The factor uses integer division: for 1080x1920 it is 3000 / 500 = 6. A width plus
		// height below 500 gives 0.
		final ScaleAnimation scaleAnimation = new ScaleAnimation(1, (size.x + size.y) / 500, 1,
				(size.x + size.y) / 500, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());
		scaleAnimation.setDuration(500);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setFillEnabled(true);
		final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The end of the scale-up starts the next stage.
				scaleDownTick();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		};
		scaleAnimation.setAnimationListener(animationListener);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tickView.setAlpha(1.0f);
				tickView.startAnimation(scaleAnimation);
			}
		}, 100);
	}


	public void scaleDownTick() {
		final ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(tickView, "scaleX", 0.8f);
		final ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(tickView, "scaleY", 0.8f);
		final ObjectAnimator move = ObjectAnimator.ofFloat(tickView, "translationX", 1f, -200f);

		scaleDownX.setDuration(800);
		scaleDownY.setDuration(800);
		move.setDuration(1000);

		AnimatorSet scaleDown = new AnimatorSet();

		scaleDown.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (afterAnimationFinish != null) {
					afterAnimationFinish.run();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		// The move runs first, 1000 ms from 1 to -200 px. Then scaleX and scaleY run together for
		// 800 ms. The listener fires about 1800 ms after start.
		scaleDown.play(scaleDownX).with(scaleDownY).after(move);
		scaleDown.start();

	}

	/**
	 * Slides the tick from +100 to -100 px over 1000 ms and then runs the same
	 * afterAnimationFinish callback.
	 */
	public void moveLeft() {
		TranslateAnimation animation = new TranslateAnimation(100, -100, 0, 0);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (afterAnimationFinish != null) {
					afterAnimationFinish.run();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		animation.setDuration(1000);
		tickView.startAnimation(animation);
	}

	public void setMoveLeft(boolean moveLeft) {
		this.moveLeft = moveLeft;
	}

	private class TickView extends View {

		private final Paint mPaint;
		private final ShapeDrawable mShapeDrawable;
		private final PathShape mPathShape;
		private final Point tickSize;

		public TickView(Context context, Point size) {
			super(context);
			// Worked example: for a 1080x2400 screen, tickSize is 540x1200, and the path points
			// are (54, 432), (162, 640) and (440, 0). Every path coordinate is derived from
			// tickSize.x.
			tickSize = new Point(size.x / 2, size.y / 2);
			Path p = new Path();
			p.moveTo((float) (tickSize.x * 0.1), (float) (tickSize.x * 0.8));
			p.lineTo((float) (tickSize.x * 0.3), (float) (tickSize.x + 100));
			p.lineTo((float) (tickSize.x - 100), (float) (0));
			mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(getContext().getResources().getColor(tickColorRes));
			mPaint.setStrokeWidth(60);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			// The path is laid out in a 540x1200-style space of tickSize. It is then scaled into
			// the 80x80 bounds below, which are centred on tickSize, for example (500, 1160) to
			// (580, 1240).
			mPathShape = new PathShape(p, tickSize.x, tickSize.y);
			mShapeDrawable = new ShapeDrawable(mPathShape);
			// Copies the configured stroke settings into the drawable's own paint, which is the
			// paint used when drawing.
			mShapeDrawable.getPaint().set(mPaint);
			mShapeDrawable.setBounds(tickSize.x - 40, tickSize.y - 40, tickSize.x + 40, tickSize.y + 40);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			mShapeDrawable.draw(canvas);
		}
	}
}
