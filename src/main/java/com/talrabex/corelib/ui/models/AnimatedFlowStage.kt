package com.talrabex.corelib.ui.models

import android.app.Activity
import android.view.View
import com.talrabex.corelib.ui.utils.animation.OneByOneAnimationViewHandler

/**
 * One stage row of the setup page as an animated unit: the row is shown, then its title, subtitle
 * and icon fade in one after the other.
 */
class AnimatedFlowStage(
    private val activity: Activity,
    private val root: View,
    private val title: View,
    private val subTitle: View,
    private val icon: View,
) : OneByOneAnimationViewHandler.AnimatedObject {

    override fun animate(onAnimationEnd: Runnable) {
        // The parts are hidden first, so a stage that was visible in the layout fades in too.
        listOf(title, subTitle, icon).forEach { it.alpha = 0f }
        root.visibility = View.VISIBLE
        fadeIn(listOf(title, subTitle, icon), 0, onAnimationEnd)
    }

    private fun fadeIn(views: List<View>, index: Int, onAnimationEnd: Runnable) {
        // A finishing screen stops the sequence; nothing after it runs.
        if (activity.isFinishing) return
        if (index >= views.size) {
            onAnimationEnd.run()
            return
        }
        views[index].animate()
            .alpha(1f)
            .setDuration(FADE_IN_DURATION_MS)
            .withEndAction { fadeIn(views, index + 1, onAnimationEnd) }
    }

    companion object {
        private const val FADE_IN_DURATION_MS = 300L
    }
}
