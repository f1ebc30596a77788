/*
 * Converts dp and sp to pixels using the system display metrics instead of a Context's, and reads
 * the default display's size through the window manager.
 */
package view.outline

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager

object DisplayUtils {
    @JvmStatic
    fun dpToPx(dp: Number): Int {
        // The result truncates toward zero. For example, 10 dp at density 2.75 gives 27.5, which
        // returns as 27.
        return (dp.toFloat() * Resources.getSystem().displayMetrics.density).toInt()
    }

    @JvmStatic
    fun spToPx(sp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics).toInt()
    }

    @JvmStatic
    fun screenSize(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size
    }

    @JvmStatic
    fun screenHeight(context: Context): Int {
        // Returns only the height component of the size that screenSize reports.
        return screenSize(context).y
    }
}
