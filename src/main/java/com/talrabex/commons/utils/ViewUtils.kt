/*
 * Static view helpers for Android UI work: dp/px conversion, navigation bar and action bar sizes,
 * hiding the keyboard, sizing a view to the window, showing or removing fragments, and color
 * lookup. The conversions read the system display metrics. The fragment helpers commit with
 * commitAllowingStateLoss, so they can run after state is saved, but such changes can be lost on
 * restore. Several helpers return a fallback value (0, or Color.WHITE) instead of throwing.
 */
package com.talrabex.commons.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class ViewUtils {
    companion object {
        /**
         * The result is truncated. For example, density 2.75 and 10 dp give 27.5, which becomes
         * 27.
         */
        fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density).toInt()
        }

        fun pxToDp(px: Float, context: Context): Float {
            val displayMetrics = Resources.getSystem().displayMetrics
            // Divides by densityDpi / 160. For example, 420 dpi gives a factor of 2.625, so 105 px
            // is 40 dp.
            return px / (displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        /**
         * Returns 0 for a null context, when the framework bool config_showNavigationBar is
         * missing or false, or when the navigation_bar_height dimen is missing. Otherwise it
         * returns that dimen in pixels.
         */
        fun getNavigationBarHeight(context: Context?): Int {
          context ?: return 0
          val resources = context.resources
          val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
          if (id > 0 && resources.getBoolean(id)) {
              val id_height = resources.getIdentifier("navigation_bar_height", "dimen", "android")
              return if (id_height > 0) {
                  resources.getDimensionPixelSize(id_height)
              } else 0
          }
          return 0
        }

        /**
         * Returns quietly when the activity is null, nothing has focus, or the focused view has no
         * window token. Any exception from the input service is swallowed.
         */
        fun hideKeyboard(activity: Activity?) {
            activity ?: return
            try {
                val inputMethodManager =
                    activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                val viewFocus = activity.currentFocus ?: return
                val windowToken = viewFocus.windowToken ?: return
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
            } catch (e: java.lang.Exception) {
            }
        }

        fun setViewFullScreen(activity: Activity, view: View) {
            val width: Int
            val height: Int
            // API 30 and later take the size from the bounds of currentWindowMetrics; older
            // versions use defaultDisplay metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = activity
                    .getSystemService(WindowManager::class.java)!!
                    .currentWindowMetrics
                width = windowMetrics.bounds.width()
                height = windowMetrics.bounds.height()
            } else {
                val displayMetrics = DisplayMetrics()
                activity.windowManager
                    .defaultDisplay
                    .run {
                        getMetrics(displayMetrics)
                    }
                width = displayMetrics.widthPixels
                height = displayMetrics.heightPixels
            }
            // Mutates the existing params and then reassigns them, because setLayoutParams
            // requests a new layout. The view must already have layout params.
            view.layoutParams.also {
                it.width = width
                it.height = height
            }.also {
                view.layoutParams = it
            }
        }

        fun displayAndAnimateFragment(
            fragmentActivity: FragmentActivity,
            fragment: Fragment,
            fragmentContainerId: Int,
            animationStart: Int,
            animationEnd: Int
        ) {
            val fragmentTransaction = fragmentActivity.supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(animationStart, animationEnd)
            val fragmentName = fragment.javaClass.name
            // Replaces the fragment when the container already holds one, and adds it otherwise.
            // The tag is the class name, so two instances of one class share a tag.
            if (fragmentActivity.supportFragmentManager.findFragmentById(fragmentContainerId) != null) {
                fragmentTransaction
                    .replace(fragmentContainerId, fragment, fragmentName)
            } else {
                fragmentTransaction
                    .add(fragmentContainerId, fragment, fragmentName)
            }
            fragmentTransaction.commitAllowingStateLoss()
        }

        fun removeAllFragments(fragmentActivity: FragmentActivity) {
            val list = fragmentActivity.supportFragmentManager.fragments
            if (list.isNotEmpty()) {
                // Each fragment gets its own transaction and commit.
                for (f in list)
                    fragmentActivity.supportFragmentManager
                        .beginTransaction()
                        .remove(f)
                        .commitAllowingStateLoss()
            }
        }

        /**
         * Returns Color.WHITE when getColor throws, for example a Resources.NotFoundException for
         * an unknown id.
         */
        fun getResColor(context: Context, colorId: Int) : Int {
            return try {
                ContextCompat.getColor(context, colorId)
            } catch (e: java.lang.RuntimeException) {
                Color.WHITE
            }
        }

        /**
         * Resolves the theme's android actionBarSize attribute, truncated to whole pixels. It
         * returns 0 when the attribute is unset and recycles the TypedArray before returning.
         */
        fun getActionBarHeight(theme : Resources.Theme) : Int {
            val actionBarSize : IntArray = intArrayOf(android.R.attr.actionBarSize)
            val typedArrayStyled : TypedArray = theme.obtainStyledAttributes(actionBarSize)
            val size : Int = typedArrayStyled.getDimension(0, 0f).toInt()
            typedArrayStyled.recycle()
            return size
        }
    }


}
