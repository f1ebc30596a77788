/*
 * Measures the default display of an activity. It prefers the real pixel size, read by reflection,
 * over the size from the display metrics. It then works out the diagonal in inches from each
 * axis's pixels and dots per inch. The diagonal is rounded up to two decimals. A failure in either
 * step is logged and replaced by a fallback instead of being thrown.
 */
package display

import android.app.Activity
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Display
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.pow
import kotlin.math.sqrt
import logging.Logger2

internal object ScreenParametersProvider {

    fun getScreenParameters(activity: Activity): ScreenParameters {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        var widthSize = outMetrics.widthPixels
        var heightSize = outMetrics.heightPixels
        // getRealSize is called by reflection; if that throws, the width and height from the
        // metrics are kept.
        try {
            val realSize = Point()
            Display::class.java
                .getMethod("getRealSize", Point::class.java)
                .invoke(display, realSize)
            widthSize = realSize.x
            heightSize = realSize.y
        } catch (exception: Exception) {
            Logger2.error(throwable = exception, message = "Error read real device size with getRealSize reflection call.")
        }

        // Screen diagonal in inches
        val inches = sqrt((widthSize.toDouble() / outMetrics.xdpi).pow(2.0) +
                (heightSize.toDouble() / outMetrics.ydpi).pow(2.0))

        return try {
            // Example: 5.4321 formats as "5.44" with CEILING. Replacing "," lets toFloat parse
            // output from locales that use a comma as the decimal separator.
            val df = DecimalFormat("#.##")
            df.roundingMode = RoundingMode.CEILING
            val inchValue = df.format(inches).replace(",", ".").toFloat()
            ScreenParameters(height = heightSize, width = widthSize, inches = inchValue)
        } catch (exception: Exception) {
            Logger2.error(throwable = exception, message = "Error with parse floating point value.")
            // -1 marks a diagonal that could not be parsed, while the pixel sizes are still
            // returned.
            ScreenParameters(height = heightSize, width = widthSize, inches = -1.0f)
        }
    }
}
