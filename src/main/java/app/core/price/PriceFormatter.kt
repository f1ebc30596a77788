/*
 * Defines the contract that concrete formatters implement per city, currency or taximeter type,
 * plus shared helpers that treat a price as an integer count of minor units. formatWithPrecision
 * divides by 10^precision and prints the result through a DecimalFormat that is built once for
 * each combination of precision and flags, then reused from a per-instance cache.
 * toDecimalWithPrecision does the same division without formatting.
 */
package app.core.price

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.pow
import tgf.core.constants.TaximeterType

abstract class PriceFormatter {

    abstract fun formatPrice(price: Int, withCurrencyIcon: Boolean = true): String
    abstract fun formatPriceForCity(
        price: Int,
        cityId: Int,
        withCurrencyIcon: Boolean = true
    ): String

    abstract fun formatPriceForCurrency(
        price: Int,
        currencyId: Int,
        withCurrencyIcon: Boolean = true
    ): String

    abstract fun formatPriceForCityAndType(
        price: Int,
        cityId: Int,
        taximeterType: TaximeterType,
        withCurrencyIcon: Boolean = true
    ): String

    abstract fun formatPriceForType(
        price: Int,
        taximeterType: TaximeterType,
        withCurrencyIcon: Boolean = true
    ): String

    abstract fun toDecimalValueForCity(price: Int, cityId: Int): Double
    abstract fun toDecimalValue(price: Int): Double

    private val formatCache = HashMap<String, DecimalFormat>()
    private val groupingSeparator = '\u202F'

    protected fun formatWithPrecision(
        price: Int,
        precision: Int,
        withSpaceSeparator: Boolean,
        floorPrice: Boolean
    ): String {
        // The key joins precision with optional flags, so precision 2 with separator and flooring
        // gives "2sf".
        val cacheKey =
            precision.toString() + (if (withSpaceSeparator) "s" else "") + (if (floorPrice) "f" else "")
        var df = formatCache[cacheKey]
        if (df == null) {
            var formatPattern = ""
            if (precision > 0) {
                // Flooring drops the fractional pattern, so the value prints as a whole number.
                if (!floorPrice) {
                    formatPattern = ".${"0".repeat(precision)}"
                }
            }
            df = if (withSpaceSeparator) {
                val symbols = DecimalFormatSymbols(Locale.getDefault()).apply {
                    // The qualified name is needed because inside apply the bare name would refer
                    // to the symbols' own property; the narrow no-break space keeps grouped digits
                    // from wrapping.
                    groupingSeparator = this@PriceFormatter.groupingSeparator
                }
                DecimalFormat("#,###,###,##0$formatPattern", symbols)
            } else {
                DecimalFormat("##0$formatPattern")
            }
            formatCache[cacheKey] = df
        }
        var value = if (precision > 0) {
            price / 10.0.pow(precision.toDouble())
        } else {
            price
        }
        // Example: price 12345 at precision 2 is 123.45, and with floorPrice it becomes 123 and
        // prints as "123".
        if (floorPrice) {
            value = value.toInt()
        }
        return df.format(value)
    }

    protected fun toDecimalWithPrecision(price: Int, precision: Int): Double {
        return when {
            precision > 0 -> price / 10.0.pow(precision.toDouble())
            else -> price.toDouble()
        }
    }
}
