package app.ui.theme

import android.content.res.Resources

object DisplayHelper {

    /**
     * Converts a dp value to pixels.
     */
    fun dpToPx(dp: Float): Int {
        // Uses system density and truncates the result, e.g. 1.5dp at density 3.0 gives 4.5, which
        // becomes 4px.
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density).toInt()
    }
}
