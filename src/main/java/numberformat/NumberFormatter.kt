/*
 * Formats doubles as plain decimal strings with HALF_UP rounding, six places by default.
 */
package numberformat

import java.math.BigDecimal
import java.math.RoundingMode

object NumberFormatter {

    fun format(value: Double) = formatScaled(value, 6)

    /**
     * NaN gives an empty string, and a scale below 1 becomes 1, so formatScaled(2.46, 0) gives
     * "2.5".
     */
    fun formatScaled(value: Double, scale: Int): String {
        return when {
            value.isNaN() -> ""
            else -> BigDecimal.valueOf(value).setScale(
                scale.coerceAtLeast(1),
                RoundingMode.HALF_UP
            ).toPlainString()
                .replace(",", ".")
        }
    }
}
