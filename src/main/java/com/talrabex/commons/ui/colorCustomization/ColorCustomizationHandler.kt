/*
 * Keeps one process-wide mapping from default color resource ids to theme colors, and repaints
 * views, drawables and vectors only where that mapping has an entry. init stores the theme strings
 * and the default ids, then parses the strings into ARGB ints keyed by those ids. Every replace
 * method looks up the id it is given and leaves its target untouched when there is no entry, so
 * init must run first for anything to change. The vector methods turn ids into resolved resource
 * colors and pass old-to-new pairs to VectorFinderHandler. The two transition methods animate
 * between ARGB values with ValueAnimator and ArgbEvaluator.
 */
package com.talrabex.commons.ui.colorCustomization

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.talrabex.commons.ui.colorCustomization.models.ColorCustomizationDefaults
import com.talrabex.commons.ui.colorCustomization.models.ColorCustomizationThemeData

object ColorCustomizationHandler {

    /**
     * Stays null until init, or after init is passed null. getBrandColor and backgroundTransition
     * read these raw strings directly instead of going through the map.
     */
    private var themeData: ColorCustomizationThemeData? = null

    /**
     * Keys are color resource ids taken from colorCustomizationDefaults, and values are parsed
     * ARGB colors. The map is never cleared, so a second init overwrites keys the new theme sets
     * but keeps the entries from the earlier theme.
     */
    private var themeColorsMaps: HashMap<Int, Int> = hashMapOf<Int, Int>()

    /**
     * Placeholder ids used until init supplies the real defaults.
     */
    private var colorCustomizationDefaults: ColorCustomizationDefaults =
        ColorCustomizationDefaults(
            brandColor = 0,
            brandColorGradient = 0,
            colorDarkest = 0,
            colorDark = 0,
            colorLight = 0
        )

    /**
     * Both fields are assigned before buildColorsMaps because it reads both of them.
     */
    fun init(
        colorCustomizationDefaults: ColorCustomizationDefaults,
        themeData: ColorCustomizationThemeData?
    ) {
        this.themeData = themeData
        this.colorCustomizationDefaults = colorCustomizationDefaults
        buildColorsMaps()
    }

    /**
     * Each theme string that is non-null and non-empty goes through Color.parseColor, which throws
     * IllegalArgumentException for text it can't parse, such as a missing "#". For example,
     * brandColor "#FF0000" stores 0xFFFF0000 under the brandColor id.
     */
    private fun buildColorsMaps() {
        //Change brand and brandGradient Colors
        if (themeData?.brandColor.isNullOrEmpty().not()) {
            themeColorsMaps.put(
                colorCustomizationDefaults.brandColor,
                Color.parseColor(themeData!!.brandColor)
            )
            // The gradient id gets the same brandColor value, because the theme data offers no
            // separate gradient string here. If both default ids are equal, this put overwrites
            // the previous one.
            themeColorsMaps.put(
                colorCustomizationDefaults.brandColorGradient,
                Color.parseColor(themeData!!.brandColor)
            )
        }

        //Change Dark and darkest and light Colors
        if (themeData?.darkestColor.isNullOrEmpty().not()) {
            themeColorsMaps.put(
                colorCustomizationDefaults.colorDarkest,
                Color.parseColor(themeData!!.darkestColor)
            )
        }
        // Each of these colors is checked on its own, so a theme may set any subset of them.
        if (themeData?.darkColor.isNullOrEmpty().not()) {
            themeColorsMaps.put(
                colorCustomizationDefaults.colorDark,
                Color.parseColor(themeData!!.darkColor)
            )
        }
        if (themeData?.lightColor.isNullOrEmpty().not()) {
            themeColorsMaps.put(
                colorCustomizationDefaults.colorLight,
                Color.parseColor(themeData!!.lightColor)
            )
        }
    }

    /****************************************************************************************/
    /*                                      GETTERS                                        */
    /**************************************************************************************/

    fun getCurrentAppThemeData(): ColorCustomizationThemeData? = themeData

    /****************************************************************************************/
    /*                                      VECTOR IMAGES                                   */
    /**************************************************************************************/

    //Will replace only if application has colors to do it
    fun findAndReplaceImageVectorColor(
        context: Context,
        @DrawableRes vectorRes: Int,
        imageView: ImageView,
        searchColorsIds: List<Int>
    ) {
        // Only ids present in the theme map survive into searchColorMap.
        val searchColorMap: HashMap<Int, Int> = buildSearchColorMap(
            context = context,
            colorsIds = searchColorsIds
        )

        // When nothing is themed, the vector is not touched at all.
        if (searchColorMap.isNotEmpty()) VectorFinderHandler.findAndReplaceVectorColor(
            context = context,
            vectorRes = vectorRes,
            imageView = imageView,
            colorMap = searchColorMap
        )
    }

    /**
     * Overload that searches only for the default brand color id.
     */
    fun findAndReplaceImageVectorColor(
        context: Context,
        @DrawableRes vectorRes: Int,
        imageView: ImageView
    ) = findAndReplaceImageVectorColor(
        context = context,
        vectorRes = vectorRes,
        imageView = imageView,
        searchColorsIds = arrayListOf(colorCustomizationDefaults.brandColor)
    )

    /**
     * Builds pairs that map the color a resource currently resolves to onto its theme replacement,
     * because the vector holds color values rather than ids. For example, an id resolving to
     * 0xFF112233 that is themed as 0xFFAA0000 gives the entry 0xFF112233→0xFFAA0000. Ids with no
     * theme entry are dropped, and if two ids resolve to the same color, the later one wins in
     * toMap.
     */
    private fun buildSearchColorMap(context: Context, colorsIds: List<Int>): HashMap<Int, Int> {
        return colorsIds.asSequence()
            .mapNotNull { colorToSearchId ->
                val colorToPaintId = returnsSafeValueOrNull(
                    colorMap = themeColorsMaps,
                    key = colorToSearchId
                )

                colorToPaintId?.let {
                    // ContextCompat.getColor throws Resources.NotFoundException if the id is not a
                    // color resource.
                    ContextCompat.getColor(context, colorToSearchId) to it
                }
            }.toMap(hashMapOf())
    }

    //Will replace only if application has colors to do it
    fun findAndReplaceAnimatedVectorColor(
        context: Context,
        @DrawableRes vectorRes: Int,
        imageView: ImageView,
        searchColorsIds: List<Int>
    ) {
        val searchColorMap: HashMap<Int, Int> = buildSearchColorMap(
            context = context,
            colorsIds = searchColorsIds
        )

        // Same filtering as the static vector path, but delegates to the animated-vector variant.
        if (searchColorMap.isNotEmpty()) VectorFinderHandler.findAndReplaceAnimatedVectorColor(
            context = context,
            vectorRes = vectorRes,
            imageView = imageView,
            colorMap = searchColorMap
        )
    }

    /**
     * Overload that searches only for the default brand color id.
     */
    fun findAndReplaceAnimatedVectorColor(
        context: Context,
        @DrawableRes vectorRes: Int,
        imageView: ImageView
    ) = findAndReplaceAnimatedVectorColor(
        context = context,
        vectorRes = vectorRes,
        imageView = imageView,
        searchColorsIds = arrayListOf(colorCustomizationDefaults.brandColor)
    )

    /****************************************************************************************/
    /*                                      GRADIENT BUILDER                                */
    /**************************************************************************************/

    //Will replace only if application has colors to do it
    fun replaceGradientColors(
        view: View,
        startColorId: Int,
        centerColorId: Int,
        endColorId: Int,
        orientation: GradientDrawable.Orientation,
    ) {
        // The nested lets apply a gradient only when all three ids are themed. The result is a new
        // GradientDrawable carrying just the orientation and colors, so any shape, corners or
        // stroke of the previous background are lost.
        returnsSafeValueOrNull(
            colorMap = themeColorsMaps,
            key = startColorId
        )?.let { fromColor ->

            returnsSafeValueOrNull(
                colorMap = themeColorsMaps,
                key = centerColorId
            )?.let { centerColor ->

                returnsSafeValueOrNull(
                    colorMap = themeColorsMaps,
                    key = endColorId
                )?.let { toColor ->

                    //Only applying color if all three colors pass the check
                    view.background = GradientDrawable(
                        orientation,
                        intArrayOf(fromColor, centerColor, toColor)
                    )
                }
            }
        }
    }

    /**
     * Returns the mapped color, or null when the key is absent. For this map of non-null values,
     * this gives the same result as colorMap[key].
     */
    private fun returnsSafeValueOrNull(colorMap: HashMap<Int, Int>, key: Int): Int? {
        return if (colorMap.containsKey(key)) {
            colorMap[key]
        } else null
    }

    //Will replace only if application has colors to do it
    fun replaceGradientDrawableTintColors(
        drawable: Drawable,
        startColorId: Int,
        centerColorId: Int,
        endColorId: Int
    ): Drawable {

        // mutate keeps the colors from reaching other drawables that share this resource's state.
        // The mutated wrapper is returned even when no colors were applied.
        val mutatedDrawable = DrawableCompat.wrap(drawable).mutate()

        // Nothing is applied unless all three ids are themed. The colors are set only when the
        // unwrapped drawable is a GradientDrawable; any other type passes through unchanged.
        returnsSafeValueOrNull(
            colorMap = themeColorsMaps,
            key = startColorId
        )?.let { fromColor ->

            returnsSafeValueOrNull(
                colorMap = themeColorsMaps,
                key = centerColorId
            )?.let { centerColor ->

                returnsSafeValueOrNull(
                    colorMap = themeColorsMaps,
                    key = endColorId
                )?.let { toColor ->

                    //Only applying color if all three colors pass the check
                    (DrawableCompat.unwrap<Drawable>(mutatedDrawable) as? GradientDrawable)?.setColors(

                        intArrayOf(fromColor, centerColor, toColor)

                    )
                }
            }
        }

        return mutatedDrawable
    }

    /****************************************************************************************/
    /*                                      VIEW TEXT                                       */
    /**************************************************************************************/

    //Will replace only if application has colors to do it
    fun replaceTextColor(
        textView: TextView,
        colorId: Int
    ) {
        // An id with no theme entry leaves the view's current text color as it is.
        returnsSafeValueOrNull(
            colorMap = themeColorsMaps,
            key = colorId
        )?.let { newColor ->
            textView.setTextColor(newColor)
        }
    }

    /**
     * Overload that uses the default brand color id.
     */
    fun replaceTextColor(
        textView: TextView
    ) = replaceTextColor(
        textView = textView,
        colorId = colorCustomizationDefaults.brandColor
    )

    /****************************************************************************************/
    /*                                      Custom views                                    */
    /**************************************************************************************/

    fun replaceCustomViewColor(
        colorId: Int
    ): Int {
        // Returns 0 for an unthemed id, so callers can't tell that apart from a theme color whose
        // value is 0.
        return returnsSafeValueOrNull(
            colorMap = themeColorsMaps,
            key = colorId
        ) ?: 0
    }

    /****************************************************************************************/
    /*                                      VIEW BACKGROUND                                 */
    /**************************************************************************************/

    //Will replace only if application has colors to do it
    fun replaceProgressTintColor(
        progressBar: ProgressBar,
        colorId: Int
    ) {
        // ColorStateList.valueOf applies one color to every state of the progress bar.
        returnsSafeValueOrNull(
            colorMap = themeColorsMaps,
            key = colorId
        )?.let { newColor ->
            progressBar.progressTintList = ColorStateList.valueOf(newColor)
        }
    }

    /**
     * Overload that uses the default brand color id.
     */
    fun replaceProgressTintColor(
        progressBar: ProgressBar
    ) = replaceProgressTintColor(
        progressBar = progressBar,
        colorId = colorCustomizationDefaults.brandColor
    )

    //Will replace only if application has colors to do it
    fun replaceProgressIndeterminateTintColor(
        progressBar: ProgressBar,
        colorId: Int
    ) {
        // Tints only the indeterminate drawable; the progress tint set by replaceProgressTintColor
        // is separate.
        returnsSafeValueOrNull(
            colorMap = themeColorsMaps,
            key = colorId
        )?.let { newColor ->
            progressBar.indeterminateTintList = ColorStateList.valueOf(newColor)
        }
    }

    fun replaceProgressDrawableColor(
        progressBar: ProgressBar,
        colorId: Int
    ) {
        // BlendModeColorFilter exists only from API 29 (Q), so older devices use the PorterDuff
        // overload. Both use SRC_IN, which keeps the drawable's alpha shape and replaces its
        // color.
        returnsSafeValueOrNull(
            colorMap = themeColorsMaps,
            key = colorId
        )?.let { newColor ->

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                progressBar.progressDrawable.colorFilter = BlendModeColorFilter(
                    newColor,
                    BlendMode.SRC_IN
                )
            } else {
                progressBar.progressDrawable.setColorFilter(newColor, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    //Will replace only if application has colors to do it
    fun replaceViewBackgroundTintColor(
        view: View,
        colorId: Int
    ) {
        // Sets a tint over the existing background rather than replacing the background drawable.
        returnsSafeValueOrNull(
            colorMap = themeColorsMaps,
            key = colorId
        )?.let { newColor ->
            view.backgroundTintList = ColorStateList.valueOf(newColor)
        }
    }

    fun replaceViewBackgroundTintColor(
        view: View
    ) = replaceViewBackgroundTintColor(
        view = view,
        colorId = colorCustomizationDefaults.brandColor
    )

    //Will replace only if application has colors to do it
    fun replaceViewBackgroundFilterColor(
        imageView: ImageView,
        colorId: Int
    ) {
        // ImageView.setColorFilter(int) applies the color in SRC_ATOP mode.
        returnsSafeValueOrNull(
            colorMap = themeColorsMaps,
            key = colorId
        )?.let { colorFilter ->
            imageView.setColorFilter(colorFilter)
        }
    }

    //Will replace only if application has colors to do it
    fun replaceViewCheckBoxButtonTintColor(
        checkBox: CheckBox,
        colorId: Int
    ) {
        // Tints only the box drawable of the CheckBox, not its text.
        returnsSafeValueOrNull(
            colorMap = themeColorsMaps,
            key = colorId
        )?.let { newColor ->
            checkBox.buttonTintList = ColorStateList.valueOf(newColor)
        }
    }

    //Will replace only if application has colors to do it
    fun replaceViewRadioButtonTintColor(
        radioButton: RadioButton,
        colorId: Int
    ) {
        // Tints only the button drawable of the RadioButton, not its text.
        returnsSafeValueOrNull(
            colorMap = themeColorsMaps,
            key = colorId
        )?.let { newColor ->
            radioButton.buttonTintList = ColorStateList.valueOf(newColor)
        }
    }

    /****************************************************************************************/
    /*                                      UTILS                                           */
    /**************************************************************************************/
    fun getBrandColor(context: Context): Int {
        // A non-empty theme brand string is parsed directly, which bypasses the map. Otherwise the
        // default brandColor is resolved as a resource id when it is positive and returned
        // unchanged when it is not, so the placeholder 0 from before init comes back as 0.
        return if (themeData?.brandColor.isNullOrEmpty().not()) {

            Color.parseColor(themeData!!.brandColor)
        } else {
            with(colorCustomizationDefaults.brandColor) {
                if (this > 0) {

                    ContextCompat.getColor(context, this)
                } else this
            }
        }
    }

    /**
     * Returns silently when there is no view, no theme data or no brand string. Otherwise it
     * animates from fromColor to the parsed brand color, and each frame calls setBackgroundColor,
     * which replaces the background with a plain color.
     */
    fun backgroundTransition(view: View?, durationMs: Int, fromColor: Int) {
        if (view == null) return
        if (themeData == null) return
        val brandColor = themeData!!.brandColor?.takeIf { it.isNotEmpty() } ?: return
        val animator = ValueAnimator().apply {
            // The colors are boxed as Int objects, and ArgbEvaluator blends the channels, which is
            // why animatedValue can be cast back to Int.
            setObjectValues(fromColor, Color.parseColor(brandColor))
            setEvaluator(ArgbEvaluator())
            duration = durationMs.toLong()
            addUpdateListener { animation ->
                view.setBackgroundColor(animation.animatedValue as Int)
            }
        }
        // The animator is not stored, so callers cannot cancel it. A second call on the same view
        // runs a second animator alongside the first.
        animator.start()
    }

    /**
     * Does not consult the theme map. Every non-null ImageView gets its own animator with the same
     * colors and duration, while null entries are skipped by return@forEach, which acts like
     * continue.
     */
    fun iconsTransition(imageViews: Array<ImageView?>, durationMs: Int, fromColor: Int, toColor: Int) {
        imageViews.forEach { imageView ->
            if (imageView == null) return@forEach
            val colorAnimation = ValueAnimator().apply {
                setObjectValues(fromColor, toColor)
                setEvaluator(ArgbEvaluator())
                duration = durationMs.toLong()
                // SRC_IN recolors the visible pixels of the icon while keeping their alpha.
                addUpdateListener { animation ->
                    imageView.setColorFilter(animation.animatedValue as Int, PorterDuff.Mode.SRC_IN)
                }
            }
            colorAnimation.start()
        }
    }
}
