/*
 * Scales dp values by the system display density; screen height instead reads the given context's
 * metrics.
 */
package com.zennomex.core.util

import android.content.Context
import android.content.res.Resources

/**
 * Converts density-independent pixels with the device's display density.
 */
object DimensionUtils {

    @JvmStatic
    fun dp(value: Float): Float = value * Resources.getSystem().displayMetrics.density

    /**
     * Rounds half up: 1.5 dp at density 3 is 4.5, which gives 5.
     */
    @JvmStatic
    fun dpToPx(value: Float): Int = Math.round(dp(value))

    @JvmStatic
    fun dpToPix(value: Float): Int = dpToPx(value)

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
