/*
 * Singleton helpers for view animations: playing an animated vector, fading a view, swinging an
 * image around its Y axis, and moving a view toward the top-left of the screen. The object keeps
 * state across calls. It holds the most recently started AnimatedVectorDrawable and the
 * isAnimationRunning flag; moveImageBackAndForth sets both, and stopAnimation acts on whatever
 * drawable was stored last. Completion is reported through AnimationEndListener callbacks.
 */
package com.talrabex.commons.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources

object AnimationsUtils {

    /**
     * Replaced on each moveToLeftTop call, so only the latest set is held.
     */
    private var moveLeftTopAnimationSet: AnimatorSet = AnimatorSet()
    /**
     * Starts as an empty drawable so the property is never null; moveImageBackAndForth replaces
     * it, and stopAnimation stops it.
     */
    private var animatedVectorDrawable: AnimatedVectorDrawable = AnimatedVectorDrawable()

    /**
     * fadeInFadeOut calls fadeInOutAnimationFinish, and moveToLeftTop calls moveImageViewUpFinish.
     */
    interface AnimationEndListener {
        fun fadeInOutAnimationFinish()
        fun moveImageViewUpFinish()
    }

    /**
     * Set to true by moveImageBackAndForth. stopAnimation sets it back to false.
     */
    var isAnimationRunning: Boolean = false

    /**
     * Loads the resource through the application context, casts it to AnimatedVectorDrawable,
     * shows it in the view and starts it. The flag is set before loading.
     */
    fun moveImageBackAndForth(
        activity: Activity,
        imageView: ImageView,
        resId: Int
    ) {
        isAnimationRunning = true
        animatedVectorDrawable = activity.applicationContext?.let {
            AppCompatResources.getDrawable(it, resId)
        } as AnimatedVectorDrawable
        imageView.setImageDrawable(animatedVectorDrawable)
        animatedVectorDrawable.start()
    }

    private fun moveToLeftTop(
        activity: Activity,
        view: View,
        extraSizeToMove: Size,
        animationEndListener: AnimationEndListener
    ) {
        val displayMetrics = DisplayMetrics()
        activity.windowManager
            .defaultDisplay
            .getMetrics(displayMetrics)
        // The target X shift is minus half the screen width, plus the pxToDp value of the view
        // width, plus the extra width. For example, a 1080 px screen, a pxToDp result of 100 and
        // an extra width of 20 give -540 + 100 + 20 = -420.
        val moveLeftPixels = -displayMetrics.widthPixels / 2f + ViewUtils.pxToDp(view.width.toFloat(), activity.applicationContext) + extraSizeToMove.width

        val moveLeftAnimatorSet: ObjectAnimator = ObjectAnimator
            .ofFloat(view, "translationX", moveLeftPixels)

        val currentYPosition = IntArray(2)
        view.getLocationOnScreen(currentYPosition)
        // Translating by minus the view's on-screen top brings it to the screen top, and the extra
        // height then pushes it back down. For example, a top of 600 px with an extra height of 40
        // gives -560.
        val moveUpValue : Float = (-currentYPosition[1].toFloat()) + extraSizeToMove.height
        val moveUpAnimatorSet: ObjectAnimator = ObjectAnimator
            .ofFloat(view, "translationY", moveUpValue)
        moveLeftTopAnimationSet = AnimatorSet()
        moveLeftTopAnimationSet.playTogether(moveLeftAnimatorSet, moveUpAnimatorSet)
        moveLeftTopAnimationSet.duration = 750
        moveLeftTopAnimationSet.start()

        // The set runs for 750 ms, so the listener added right after start() still receives
        // onAnimationEnd.
        moveLeftTopAnimationSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                animationEndListener.moveImageViewUpFinish()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    fun fadeInFadeOut(
        view: View,
        fadeIn: Boolean,
        listener: AnimationEndListener? = null
    ) {
        // Visibility and starting alpha are forced first, so each fade starts from fully
        // transparent or fully opaque whatever the view's earlier state. After a fade out the view
        // stays VISIBLE with alpha 0.
        view.visibility = View.VISIBLE
        view.alpha = if (fadeIn) 0.0f else 1.0f
        view.animate()
            .withEndAction {
                listener?.fadeInOutAnimationFinish()
            }
            .alpha(
                when (fadeIn) {
                    true -> 1.0f
                    false -> 0.0f
                }
            ).duration = 800
    }

    /**
     * Plays three rotations in sequence: -50 to 50 degrees, 50 back to -50, then -50 to 0. The
     * steps last 1500 + 1500 + 1000 = 4000 ms in total.
     */
    fun rotationY(
        imageView: ImageView
    ) {
        val rotateToLeft = ObjectAnimator.ofFloat(imageView, "rotationY", -50f, 50f)
        rotateToLeft.duration = 1500

        val rotateToRight = ObjectAnimator.ofFloat(imageView, "rotationY", 50f, -50f)
        rotateToRight.duration = 1500

        val rotateToInitPos = ObjectAnimator.ofFloat(imageView, "rotationY", -50f, 0f)
        rotateToInitPos.duration = 1000

        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(rotateToLeft, rotateToRight, rotateToInitPos)
        animatorSet.start()
        // The cancel is posted at 4000 ms, the same length as the whole sequence, so it lands at
        // or just after the natural end.
        imageView.postDelayed({
            animatorSet.cancel()
        }, 4000)
    }

    /**
     * Stops only the drawable stored by the latest moveImageBackAndForth call, then clears the
     * flag.
     */
    fun stopAnimation() {
        animatedVectorDrawable.stop()
        isAnimationRunning = false
    }
}
