/*
 * Converts dp to whole pixels with the system display density, dropping any fraction.
 */
package app.theme2

import android.content.res.Resources

object DimensionUtils {
    fun toPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
