/*
 * Formats doubles as plain decimal strings with a fixed number of fraction digits, six by default,
 * rounding half up.
 */
package text.format

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max

object DecimalFormatter {

    fun format(value: Double): String {
        return formatWithScale(value, 6)
    }

    fun formatWithScale(value: Double, scale: Int): String {
        // NaN gives an empty string.
        if (value.isNaN()) {
            return ""
        }

        // The scale is never below 1. For example, 2.0 with scale 0 gives "2.0", and 1.25 with
        // scale 1 gives "1.3".
        val bigDecimal = BigDecimal.valueOf(value).setScale(max(scale, 1), RoundingMode.HALF_UP)
        return bigDecimal.toPlainString().replace(",", ".")
    }
}
