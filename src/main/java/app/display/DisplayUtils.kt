/*
 * Converts dp to pixels using the system screen density and truncates the fraction, so 10 dp at
 * density 2.75 gives 27.
 */
package app.display

import android.content.res.Resources

object DisplayUtils {
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
