/*
 * Formats an integer with a chosen grouping separator and group size. With the defaults, 1234567
 * becomes "1 234 567".
 */
package app.format.number

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

fun Int.formatWithGrouping(
    numberCount: Int = 3,
    separator: Char = ' '
): String {
    val symbols = DecimalFormatSymbols()
    symbols.groupingSeparator = separator
    val groupingFormattedValue = (0 until numberCount)
        .fold("") { first, _ -> "${first}#" }
    return DecimalFormat(",$groupingFormattedValue", symbols).format(this)
}
