/*
 * Holds two route marker bitmaps in RouteColors.primary, built once per instance. It also resolves
 * primary and secondary colors from whichever themed context the caller passes.
 */
package app.marker

import android.content.Context
import android.graphics.Bitmap
import app.attrs.AttrRes
import app.core3.DisplayUtils
import app.route.RouteColors
import app.theme2.ThemeAttributes
import app.ui.util.DrawableUtils

class MarkerIcons(private val context: Context) {

    private companion object {

        /**
         * Both sizes are converted from dp to pixels once, when the companion initialises, and are
         * shared by every instance.
         */
        private val sizeLarge = DisplayUtils.dpToPx(5.0f)

        private val sizeSmall = DisplayUtils.dpToPx(4.0f)

    }

    /**
     * Both bitmaps are square, with width and height equal to the same size.
     */
    val largeBitmap: Bitmap = DrawableUtils.createBitmap(context, RouteColors.primary, sizeLarge, sizeLarge)

    val smallBitmap: Bitmap = DrawableUtils.createBitmap(context, RouteColors.primary, sizeSmall, sizeSmall)

    /**
     * Uses the passed themeContext rather than the constructor's context, so the caller's theme
     * decides the result.
     */
    fun getPrimaryColor(themeContext: Context): Int {
        return ThemeAttributes.resolveAttr(themeContext, AttrRes.primaryColor)
    }

    fun getSecondaryColor(themeContext: Context): Int {
        return ThemeAttributes.resolveAttr(themeContext, AttrRes.secondaryColor)
    }

}
