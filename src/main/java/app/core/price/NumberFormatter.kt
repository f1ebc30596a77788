/*
 * Turns numbers into text: formatDecimal truncates a value toward zero to the given number of
 * decimals and prints it with a DecimalFormat built on each call, optionally grouping thousands
 * with a no-break space. formatFloat widens a Float and delegates to it, and roundToPrecision
 * snaps an Int to the nearest multiple of a step.
 */
package app.core.price

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt

object NumberFormatter {

    fun formatDecimal(
        value: Double,
        precision: Int = 1,
        keepZeros: Boolean = false,
        withSpaceSeparator: Boolean = false
    ): String {
        if (value.isNaN()) return "0.0"
        val multiplier = 10.0.pow(precision.toDouble())
        // Truncates rather than rounds: 2.57 at precision 1 gives 25.7, then 25, then 2.5.
        val numberValue: Double = (value * multiplier).toLong() / multiplier
        var numberFormat = ""
        if (precision > 0) {
            // Decimals are printed only when asked to keep zeros or when the truncated value has a
            // fraction, so 3.0 prints as 3.
            if (keepZeros || numberValue.compareTo(numberValue.toLong()) != 0) {
                numberFormat = ".${"0".repeat(precision)}"
            }
        }
        numberFormat = when {
            withSpaceSeparator -> "#,###,###,##0$numberFormat"
            else -> "##0$numberFormat"
        }
        val otherSymbols = DecimalFormatSymbols(Locale.getDefault()).apply {
            groupingSeparator = '\u00A0'
        }
        return DecimalFormat(numberFormat, otherSymbols).format(numberValue)
    }

    fun formatFloat(value: Float, precision: Int = 1, keepZeros: Boolean = false): String {
        return formatDecimal(value.toDouble(), precision, keepZeros, false)
    }

    fun roundToPrecision(value: Int, precision: Int = 10): Int {
        // Rounds half up to the nearest multiple: 47 with step 10 gives 4.7, then 5, then 50.
        return (value / (if (precision > 0) precision.toFloat() else 1f)).roundToInt() * precision
    }
}
