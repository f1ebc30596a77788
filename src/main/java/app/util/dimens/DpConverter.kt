/*
 * Converts dp to pixels using system density, truncating: 1.5dp at density 2.0 gives 3.
 */
package app.util.dimens

import android.content.res.Resources

object DpConverter {
    fun toPx(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale).toInt()
    }
}
