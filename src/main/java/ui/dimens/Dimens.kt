/*
 * Converts dp and sp to pixels and reads the default display's size through WindowManager. Both
 * conversions use Resources.getSystem(), so they follow the system display metrics rather than
 * those of any Context.
 */
package ui.dimens

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager

object Dimens {

    @JvmStatic
    fun dpToPx(dp: Number): Int {
        val density = Resources.getSystem().displayMetrics.density
        // The cast truncates toward zero: 10 dp at density 2.75 gives 27.5, which is returned as
        // 27.
        return (dp.toFloat() * density).toInt()
    }

    @JvmStatic
    fun spToPx(sp: Float): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            Resources.getSystem().displayMetrics
        )
            .toInt()

    /**
     * Returns screen size.
     */
    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val size = Point()

        // getSize writes the width and height into size in place, and size is then returned.
        wm.defaultDisplay.getSize(size)

        return size
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return getScreenSize(context).y
    }
}
