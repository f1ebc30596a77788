/*
 * Currency data held by AcceleratorViewState: a symbol and an integer price precision.
 */
package app.accelerator.state

data class CurrencyState(
    val pricePrecision: Int,
    val currencySymbol: String
)
