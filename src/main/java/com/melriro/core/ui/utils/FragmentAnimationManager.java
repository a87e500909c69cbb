/*
 * Shows drawable or GIF resources in one GifImageView, either as its background through start(int)
 * or as its image through the four-argument start, which also resizes and re-margins the view.
 * Both start methods call stop first, and stop halts only a GifDrawable held as the image.
 * scaleUpImage carries the sizing mode from one call to the next. The listener methods need the
 * matching start to run first: addAnimationListener reads the background, while
 * addAnimationListenerForinfinity reads the image. After recycle the view reference is null, and
 * the methods that check for null return without effect.
 */
package com.melriro.core.ui.utils;

import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FragmentAnimationManager {

    public final static int SKIP = -1;

    private final int width, height;

    private boolean scaleUpImage = true;
    private DisplayMetrics displayMetrics;
    private Resources resources;
    private GifImageView gifImageView;

    public FragmentAnimationManager(DisplayMetrics displayMetrics,
                                    Resources resources,
                                    GifImageView gifImageView,
                                    int width,
                                    int heightWithoutBar) {
        this.displayMetrics = displayMetrics;
        this.resources = resources;
        this.gifImageView = gifImageView;
        this.width = width;
        this.height = heightWithoutBar;

    }

    /**
     * Clearing the background to 0 drops the previous drawable before animId is set as the new
     * background.
     */
    public void start(int animId) {
        stop();
        gifImageView.setBackgroundResource(0);
        gifImageView.setBackgroundResource(animId);
    }

    public enum IMAGE_MARGINS {
        WITHOUT_MARGIN,
        WITH_MARGIN
    }

    /**
     * The first branch resizes the view from the drawable's aspect ratio. The second resets the
     * view to WRAP_CONTENT only when the previous call scaled up.
     */
    public void start(int animId, IMAGE_MARGINS withMargin, int bottomMargin, boolean scaleUpImage) {
        stop();

        if (gifImageView != null) {

            // An id of 0 clears the image and returns before the layout is touched. Any playing
            // GIF has already been stopped by stop().
            if (animId == 0) {
                gifImageView.setImageResource(0);
                return;
            }

            Drawable draw = resources.getDrawable(animId);

            RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) gifImageView.getLayoutParams());

            if (scaleUpImage) {
                float w = draw.getIntrinsicWidth();
                float h = draw.getIntrinsicHeight();
                // Worked example: a 200x100 drawable gives an aspect of 2. With width 1080, height
                // 1920 and bottomMargin 120, lp.width is 2160 and lp.height is (1920 - 120) * 2 =
                // 3600.
                float aspect = w / h;

                lp.width = (int) (this.width * aspect);
                lp.height = (int) ((this.height - bottomMargin) * aspect);

            } else {
                // The field starts as true, so the first call without scaling also resets the size
                // to WRAP_CONTENT.
                if (this.scaleUpImage != scaleUpImage) {
                    //remove old params
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, SKIP);
                    lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                }
            }

            this.scaleUpImage = scaleUpImage;

            if (withMargin.equals(IMAGE_MARGINS.WITH_MARGIN)) {
                // Sets 20 dp on every side, converted to pixels through density. At density 3 that
                // is 60 px.
                lp.setMargins((int) (20 * displayMetrics.density), (int) (20 * displayMetrics.density), (int) (20 * displayMetrics.density), (int) (20 * displayMetrics.density));
            } else {
                lp.setMargins(0, 0, 0, 0);
            }


            gifImageView.setLayoutParams(lp);
            // The image is cleared to 0 before animId is set, and any Animatable result is then
            // started explicitly.
            gifImageView.setImageResource(0);
            gifImageView.setImageResource(animId);

            if (gifImageView.getDrawable() instanceof Animatable) {
                ((Animatable) gifImageView.getDrawable()).start();
            }
        }


    }


    public void removeLastAnimation() {
        if (gifImageView == null)
            return;

        gifImageView.setImageResource(0);
        gifImageView.setBackgroundResource(0);

    }

    public void recycle() {
        if (gifImageView != null) {
            stop();
            gifImageView = null;
        }


    }

    /**
     * Requires the background to be a GifDrawable, as set by start(int). The runnable runs after
     * each completed loop, and a null runnable is ignored.
     */
    public void addAnimationListener(final Runnable runnable) {

        GifDrawable gifDrawable = (GifDrawable) gifImageView.getBackground();

        gifDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });


    }

    /**
     * Requires the image to be a GifDrawable. Resetting it on every completed loop restarts it
     * from the first frame, so it keeps looping past the GIF's own loop count.
     */
    public void addAnimationListenerForinfinity() {

        final GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();

        gifDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                gifDrawable.reset();
            }
        });

    }

    /**
     * Only a GifDrawable set as the image is stopped. A background set by start(int) keeps
     * running.
     */
    public void stop() {
        if (gifImageView == null)
            return;

        GifDrawable d = null;
        if (gifImageView.getDrawable() instanceof GifDrawable) {
            d = (GifDrawable) gifImageView.getDrawable();
        }

        if (d != null) {
            d.stop();
        }

    }

    /**
     * Replaces the image without stopping the current one and without changing the layout.
     */
    public void startAfter(int animId){
        gifImageView.setImageResource(animId);
    }
}
