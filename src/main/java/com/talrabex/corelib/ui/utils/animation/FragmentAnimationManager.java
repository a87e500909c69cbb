/*
 * Plays image and GIF resources in a single GifImageView from the android-gif-drawable library.
 * start with a speed sets the resource as the image, recolours it through
 * ColorCustomizationHandler, and starts it when it is Animatable. For a non-zero speed it also
 * sets the GifDrawable playback rate. The one-argument start and startAfter set the background or
 * image without recolouring. recycle stops playback and drops the view, after which stop,
 * removeLastAnimation and start with a speed do nothing.
 */
package com.talrabex.corelib.ui.utils.animation;

import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.util.DisplayMetrics;

import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FragmentAnimationManager {
    public static final int SKIP = -1;
    private DisplayMetrics displayMetrics;
    private Resources resources;
    private GifImageView gifImageView;
    private final int width;
    private final int height;

    private boolean scaleUpImage = true;

    public FragmentAnimationManager(DisplayMetrics displayMetrics, Resources resources, GifImageView gifImageView, int width, int height) {
        this.displayMetrics = displayMetrics;
        this.resources = resources;
        this.gifImageView = gifImageView;
        this.width = width;
        this.height = height;
    }

    public void start(int gif) {
        // Stops any running GIF first, so the previous animation does not keep running under the
        // new one.
        stop();
        gifImageView.setBackgroundResource(0);
        gifImageView.setBackgroundResource(gif);

    }

    public void start(int gif, float speed) {
        stop();
        if (gifImageView != null) {
            // Resource id 0 clears the image instead of loading a new one.
            if (gif == 0){
                gifImageView.setImageResource(0);
            }else {
                gifImageView.setImageResource(gif);
                if (gifImageView.getDrawable() instanceof Animatable){
                    ColorCustomizationHandler.INSTANCE.findAndReplaceAnimatedVectorColor(gifImageView.getContext(), gif, gifImageView);
                    ((Animatable) gifImageView.getDrawable()).start();
                } else{
                    ColorCustomizationHandler.INSTANCE.findAndReplaceImageVectorColor(gifImageView.getContext(),gif,gifImageView);
                }
                // A non-zero speed is valid only for GIF resources, since the drawable is cast to
                // GifDrawable here.
                if (speed != 0){
                    ((GifDrawable) gifImageView.getDrawable()).setSpeed(speed);
                }
            }
        }
    }

    public void removeLastAnimation(){
        if (gifImageView == null){
            return;
        }
        gifImageView.setImageResource(0);
        gifImageView.setBackgroundResource(0);
    }

    public void recycle() {
        if (gifImageView != null){
            stop();
            gifImageView = null;
        }
    }


    /**
     * After each completed loop the drawable is reset and replays from the first frame. The view
     * must hold a GifDrawable, and every call adds another listener.
     */
    public void addAnimationListenerForinfinity(){
        GifDrawable drawable = (GifDrawable) gifImageView.getDrawable();
        drawable.addAnimationListener(new AnimationListener() {
            public void onAnimationCompleted(int loopNumber) {
                drawable.reset();
            }
        });
    }

    public void stop(){
        if (gifImageView == null){
            return;
        }
        GifDrawable gifDrawable =null;
        // The instanceof check means static images are left untouched and only GIF playback is
        // stopped.
        if (gifImageView.getDrawable() instanceof GifDrawable){
             gifDrawable = (GifDrawable) gifImageView.getDrawable();
        }
        if (gifDrawable != null){
            gifDrawable.stop();
        }
    }

    public void startAfter(int gif) {
        gifImageView.setImageResource(gif);
    }

    public enum IMAGE_MARGINS {
        WITHOUT_MARGIN, WITH_MARGIN
    }
}
