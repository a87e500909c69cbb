/*
 * Recolors the paths of a vector drawable shown in an ImageView, using colorMap to map old ARGB
 * colors to new ones. Each public entry point builds a finder from the resource and view, walks
 * the values of its drawable's targets map, and hands each VFullPath to replaceColor. replaceColor
 * edits the path's fill, stroke and gradient colors in place, then the view is invalidated. The
 * two entry points differ only in the finder they use: one for plain vectors, one for animated
 * vectors. Colors that have no key in the map are left as they are.
 */
package com.talrabex.commons.ui.colorCustomization

import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.ArrayMap
import android.widget.ImageView

import com.talrabex.commons.ui.colorCustomization.VectorFinder.AnimatedVectorChildFinder
import com.talrabex.commons.ui.colorCustomization.VectorFinder.VectorChildFinder
import com.talrabex.commons.ui.colorCustomization.VectorFinder.VectorDrawableCompat

class VectorFinderHandler {
    companion object {
        fun findAndReplaceVectorColor(
            context: Context,
            vectorRes: Int,
            imageView: ImageView,
            colorMap: HashMap<Int, Int>
        ) {
            // If the finder yields no drawable, nothing is recolored and the view is not
            // invalidated.
            val matrixCursor = VectorChildFinder(context, vectorRes, imageView)
            if (matrixCursor.vectorDrawable != null) {
                val targetsMap: ArrayMap<String, Any>? = matrixCursor.vectorDrawable!!.targetsMap
                if (targetsMap != null) {
                    // Keys are ignored, and only values that are VFullPath are recolored, so any
                    // other kind of target in the map is skipped.
                    for ((_, value) in targetsMap) {
                        if (value is VectorDrawableCompat.VFullPath) {
                            replaceColor(value, colorMap)
                        }
                    }
                }
                // This runs even when targetsMap is null, and after every path has been edited in
                // place, so the view redraws with the new colors.
                imageView.invalidate()
            }
        }

        fun findAndReplaceAnimatedVectorColor(
            context: Context,
            vectorRes: Int,
            imageView: ImageView,
            colorMap: HashMap<Int, Int>
        ) {
            val animatedVectorDrawable = AnimatedVectorDrawable()
            // Same flow as findAndReplaceVectorColor, but the paths come from an
            // AnimatedVectorChildFinder.
            val matrixCursor = AnimatedVectorChildFinder(context, vectorRes, imageView)
            if (matrixCursor.vectorDrawable != null) {
                val targetsMap: ArrayMap<String, Any>? = matrixCursor.vectorDrawable?.targetsMap
                if (targetsMap != null) {
                    for ((_, value) in targetsMap) {
                        if (value is VectorDrawableCompat.VFullPath) {
                            replaceColor(value, colorMap)
                        }
                    }
                }
                imageView.invalidate()
            }
        }

        /**
         * Colors match only as exact packed ARGB ints. For example, if colorMap maps opaque black
         * to opaque red, a black fill becomes red, while a stroke that differs from black in one
         * bit stays unchanged.
         */
        private fun replaceColor(vPath: VectorDrawableCompat.VFullPath, colorMap: HashMap<Int, Int>) {
            val fillField: Int? = returnsSafeValueOrNull(colorMap, vPath.fillColor)
            if (fillField != null) vPath.fillColor = fillField

            val strokeField: Int? = returnsSafeValueOrNull(colorMap, vPath.strokeColor)
            if (strokeField != null) vPath.strokeColor = strokeField

            if (vPath.fillColorGradient.colorsArray.isNotEmpty()) {
                // Each gradient stop is cast to Int and looked up. A stop with a mapping is
                // overwritten at the same index; a stop without one is kept by continue.
                for ((index, colorField) in vPath.fillColorGradient.colorsArray.withIndex()) {
                    val colorFloatField: Int =
                        returnsSafeValueOrNull(colorMap, colorField as Int) ?: continue
                    vPath.fillColorGradient.colorsArray[index] = colorFloatField
                }
            }

            if (vPath.strokeColorGradient.colorsArray.isNotEmpty()) {
                for ((index, colorField) in vPath.strokeColorGradient.colorsArray.withIndex()) {
                    val colorFloatField: Int =
                        returnsSafeValueOrNull(colorMap, colorField as Int) ?: continue
                    vPath.strokeColorGradient.colorsArray[index] = colorFloatField
                }
            }
        }

        /**
         * The key is checked first, so a color absent from the map gives null and the caller skips
         * the assignment.
         */
        private fun returnsSafeValueOrNull(map: HashMap<Int, Int>, field: Int): Int? {
            return if (map.containsKey(field)) {
                map[field]
            } else {
                null
            }
        }
    }
}
