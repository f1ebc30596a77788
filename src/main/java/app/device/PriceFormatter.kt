/*
 * Base for price formatting, where subclasses choose the output for a city, a taximeter type, or
 * both. The shared helper treats the integer price as scaled by ten to the power of precision. It
 * also caches one DecimalFormat per pair of precision and separator flag, so repeated calls reuse
 * the same formatter.
 */
package app.device

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.HashMap
import java.util.Locale
import kotlin.math.pow
import tgf.core.constants.TaximeterType

abstract class PriceFormatter {
    private val formatCache = HashMap<String, DecimalFormat>()
    /**
     * Narrow no-break space, used only by the grouped pattern.
     */
    private val thousandsSeparator: Char = '\u202f'

    abstract fun formatPrice(price: Int): String
    abstract fun formatPriceForCity(price: Int, cityId: Int): String
    abstract fun formatPriceForTaximeter(price: Int, taximeterType: TaximeterType): String
    abstract fun formatPriceForCityTaximeter(price: Int, cityId: Int, taximeterType: TaximeterType): String

    protected fun formatPriceWithPrecision(price: Int, precision: Int, withSpaceSeparator: Boolean): String {
        // The key is the precision plus "s" when grouping is on, for example "2s" or "2".
        val cacheKey = precision.toString() + if (withSpaceSeparator) "s" else ""
        var decimalFormat: DecimalFormat? = formatCache[cacheKey]
        if (decimalFormat == null) {
            val zeros = if (precision > 0) "." + "0".repeat(precision) else ""
            if (withSpaceSeparator) {
                decimalFormat = DecimalFormat(
                    "#,###,###,##0$zeros",
                    DecimalFormatSymbols(Locale.getDefault()).apply {
                        this.groupingSeparator = thousandsSeparator
                    })
            } else {
                // The ungrouped pattern keeps the default locale's symbols.
                decimalFormat = DecimalFormat("##0$zeros")
            }
            formatCache[cacheKey] = decimalFormat
        }

        // The price is divided back into whole units. For example, 1234567 at precision 2 with
        // grouping gives "12 345.67", using the narrow separator.
        return if (precision > 0)
            decimalFormat.format(price / 10.0.pow(precision))
        else
            decimalFormat.format(price)
    }
}
