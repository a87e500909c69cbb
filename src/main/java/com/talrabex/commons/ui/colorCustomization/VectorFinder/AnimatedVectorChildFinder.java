/*
 * Reads an animated-vector resource with a pull parser in one pass. The animated-vector element
 * names the vector resource, which is inflated through VectorDrawableCompat.create. Each later
 * target element is looked up by name in that drawable's targets map and gets an inflated animator
 * bound to the live group or path object found there. The collected animators go into an
 * AnimatedDrawable, which hands drawing, bounds, alpha and filter to the vector and runs the
 * animators as one set, invalidating itself on every value update. Targets are read only after the
 * vector exists, because they are skipped while vectorDrawable is still null.
 */
package com.talrabex.commons.ui.colorCustomization.VectorFinder;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates an {@code <animated-vector>} resource: its vector as an editable VectorDrawableCompat,
 * and its targets' animators bound to the named groups and paths. The image view then shows an
 * Animatable drawable that draws that vector, so colour changes made to its paths show there.
 */
public class AnimatedVectorChildFinder {

    private static final String TAG = "AnimatedVectorChildFinder";
    private static final int[] ANIMATED_VECTOR_ATTRS = {android.R.attr.drawable};
    /**
     * obtainStyledAttributes expects attribute ids in ascending order, so the array is sorted and
     * each attribute's slot is found with index() rather than by a fixed position.
     */
    private static final int[] TARGET_ATTRS = VectorDrawableCompat.sorted(android.R.attr.name, android.R.attr.animation);

    private VectorDrawableCompat vectorDrawable;

    /**
     * When the resource is no {@code <animated-vector>} over a {@code <vector>}, vectorDrawable is
     * null and the view is left as it is.
     */
    public AnimatedVectorChildFinder(Context context, @DrawableRes int animatedVectorRes, ImageView imageView) {
        // Filled as targets are read; used only if the vector was inflated and no exception ended
        // the parse.
        List<Animator> animators = new ArrayList<>();
        // try-with-resources closes the parser on every path out, including the early returns
        // below.
        try (XmlResourceParser parser = context.getResources().getXml(animatedVectorRes)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("animated-vector".equals(parser.getName())) {
                    TypedArray a = context.obtainStyledAttributes(attrs, ANIMATED_VECTOR_ATTRS);
                    // A resource id of 0 means the drawable attribute is absent; returning then
                    // leaves vectorDrawable null and the view untouched.
                    int drawableRes = a.getResourceId(0, 0);
                    a.recycle();
                    if (drawableRes == 0) {
                        return;
                    }
                    vectorDrawable = VectorDrawableCompat.create(context.getResources(), drawableRes, context.getTheme());
                    if (vectorDrawable == null) {
                        return;
                    }
                } else if ("target".equals(parser.getName()) && vectorDrawable != null) {
                    TypedArray a = context.obtainStyledAttributes(attrs, TARGET_ATTRS);
                    String name = a.getString(VectorDrawableCompat.index(TARGET_ATTRS, android.R.attr.name));
                    int animationRes = a.getResourceId(VectorDrawableCompat.index(TARGET_ATTRS, android.R.attr.animation), 0);
                    a.recycle();
                    // A target name must match a path or group name in the vector, or the "path#n"
                    // key given to an unnamed path; an unknown name gives null here.
                    Object target = vectorDrawable.getTargetsMap().get(name);
                    // Targets with no matching object or no animation resource are skipped without
                    // error.
                    if (target != null && animationRes != 0) {
                        Animator animator = AnimatorInflater.loadAnimator(context, animationRes);
                        // Binds the animator, or every child of an inflated set, to the live
                        // VGroup or VFullPath, so property animators drive that object's setters.
                        animator.setTarget(target);
                        animators.add(animator);
                    }
                }
            }
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            Log.e(TAG, "inflate failed for resource " + animatedVectorRes, e);
            vectorDrawable = null;
            return;
        }
        if (vectorDrawable != null) {
            imageView.setImageDrawable(new AnimatedDrawable(vectorDrawable, animators));
        }
    }

    public VectorDrawableCompat getVectorDrawable() {
        return vectorDrawable;
    }

    /**
     * Draws the vector and plays all target animators together; each animation frame redraws it.
     */
    private static class AnimatedDrawable extends Drawable implements Animatable, Drawable.Callback {
        private final VectorDrawableCompat vector;
        private final AnimatorSet animatorSet = new AnimatorSet();

        AnimatedDrawable(VectorDrawableCompat vector, List<Animator> animators) {
            this.vector = vector;
            // Makes the vector's own invalidations (from setAlpha or setColorFilter) reach this
            // drawable, which passes them on to the view through invalidateDrawable.
            vector.setCallback(this);
            for (Animator animator : animators) {
                addInvalidateListener(animator);
            }
            animatorSet.playTogether(animators);
        }

        /**
         * Nested sets are walked down to their leaf ValueAnimators (ObjectAnimator is one),
         * because the set itself reports no frame updates; each update redraws the whole vector.
         */
        private void addInvalidateListener(Animator animator) {
            if (animator instanceof AnimatorSet) {
                for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
                    addInvalidateListener(child);
                }
            } else if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).addUpdateListener(animation -> invalidateSelf());
            }
        }

        @Override
        public void start() {
            // Guard keeps a second start call from restarting a set that is already playing.
            if (!animatorSet.isStarted()) {
                animatorSet.start();
            }
        }

        @Override
        public void stop() {
            // end() jumps every animator to its final value rather than freezing mid-way.
            animatorSet.end();
        }

        @Override
        public boolean isRunning() {
            return animatorSet.isRunning();
        }

        @Override
        public void draw(Canvas canvas) {
            vector.draw(canvas);
        }

        /**
         * The vector draws into its own getBounds(), so its bounds must follow this drawable's.
         */
        @Override
        protected void onBoundsChange(Rect bounds) {
            vector.setBounds(bounds);
        }

        @Override
        public int getIntrinsicWidth() {
            return vector.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return vector.getIntrinsicHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            vector.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            vector.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return vector.getOpacity();
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            unscheduleSelf(what);
        }
    }
}
