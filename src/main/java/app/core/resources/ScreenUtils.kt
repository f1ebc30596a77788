/*
 * Converts dp to pixels using the system display density and reads the default display's pixel
 * size through the window service; the top-level forms let Kotlin callers convert any Number.
 */
package app.core.resources

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.WindowManager

object ScreenUtils {

    @JvmStatic
    fun dpToPx(dp: Float): Int {
        // Truncates toward zero: 10 dp at density 2.625 gives 26.25, so 26.
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return getScreenSize(context).y
    }

    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        wm.defaultDisplay.getSize(size)
        return size
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return getScreenSize(context).x
    }
}

/** Top-level forms of [ScreenUtils.dpToPx] that callers import from this package. */
fun dpToPx(dp: Number): Int = ScreenUtils.dpToPx(dp.toFloat())

/**
 * Both top-level functions compile to static dpToPx(Number) in one file class, so this rename
 * avoids a JVM signature clash.
 */
@JvmName("numberDpToPx")
fun Number.dpToPx(): Int = ScreenUtils.dpToPx(toFloat())
