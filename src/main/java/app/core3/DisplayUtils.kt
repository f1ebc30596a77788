/*
 * Converts dp to pixels and reads the default display's size in pixels.
 */
package app.core3

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.WindowManager

object DisplayUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int {
        // Uses the system display density and truncates the result: 10dp at density 2.75 gives
        // 27.5, then 27.
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return getScreenSize(context).y
    }

    @JvmStatic
    fun getScreenSize(context: Context): Point {
        // The Point is filled by Display.getSize. The width and height getters read its x and y.
        return (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .let { windowManager ->
                Point().also { size -> windowManager.defaultDisplay.getSize(size) }
            }
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return getScreenSize(context).x
    }
}
