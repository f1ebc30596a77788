/*
 * Formats numbers as locale-aware strings, using a no-break space as the grouping separator, and
 * rounds integers to a step. formatDouble does the work for both floating-point entry points.
 */
package app.device

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt

object NumberFormatter {
    fun formatDouble(
        value: Double,
        precision: Int = 1,
        keepZeros: Boolean = false,
        withSpaceSeparator: Boolean = false
    ): String {
        // NaN always yields "0.0", whatever the precision or locale.
        if (value.isNaN()) return "0.0"

        // The scaled value is cut toward zero instead of rounded. For example, 2.67 at precision 1
        // becomes 26, which gives 2.6.
        val multiplier = 10.0.pow(precision)
        val doubleRound =
            (value * multiplier).toLong() / multiplier
        // Decimals are shown only if keepZeros is set or a fraction remains. For example, 3.0
        // gives "3" while 3.5 gives "3.5".
        val significance =
            if (precision > 0 && (keepZeros || doubleRound.compareTo(doubleRound.toLong()) != 0)) {
                "." + "0".repeat(precision)
            } else ""
        val formatFloat = if (withSpaceSeparator) "#,###,###,##0$significance" else "##0$significance"

        // The separator only shows up when the pattern contains grouping, that is, when
        // withSpaceSeparator is true.
        val customDecimalLocale = with(DecimalFormatSymbols(Locale.getDefault())) {
            this.groupingSeparator =
                '\u00A0'
            this
        }
        val decimalFormatter = DecimalFormat(formatFloat, customDecimalLocale)
        return decimalFormatter.format(doubleRound)
    }

    fun formatFloat(value: Float, precision: Int = 1, keepZeros: Boolean = false) =
        formatDouble(value.toDouble(), precision, keepZeros)

    fun formatInt(value: Int): String {
        return with(
            DecimalFormat(
                "#,###.##", DecimalFormatSymbols(Locale.getDefault()).apply {
                    this.groupingSeparator = '\u00A0'

                }
            )
        ) { this.format(value) }

    }

    /**
     * Rounds to the nearest multiple of precision. For example, 47 with step 10 gives 4.7, rounded
     * to 5, giving 50. A step of 0 divides by 1 and then multiplies by 0, so the result is 0.
     */
    fun roundToPrecision(value: Int, precision: Int = 10): Int {
        val divider = if (precision > 0) precision.toFloat() else 1f
        return (value / divider).roundToInt() * precision
    }
}
