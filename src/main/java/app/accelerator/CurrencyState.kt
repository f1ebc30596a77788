/*
 * Pairs a price precision with a currency symbol as one value.
 */
package app.accelerator

data class CurrencyState(
    val pricePrecision: Int,
    val currencySymbol: String
)
