/*
 * Wraps an app.core.price.PriceFormatter as this package's PriceFormatter. Each of the four
 * overrides passes its arguments unchanged to one method of the wrapped formatter; the two
 * taximeter variants go to formatPriceForType and formatPriceForCityAndType.
 */
package app.device

import tgf.core.constants.TaximeterType

/** This formatter's calls answered by the app's price formatter (app.core.price.PriceFormatter: the city's currency). */
class AppPriceFormatter(private val formatter: app.core.price.PriceFormatter) : PriceFormatter() {
    override fun formatPrice(price: Int): String = formatter.formatPrice(price)
    override fun formatPriceForCity(price: Int, cityId: Int): String = formatter.formatPriceForCity(price, cityId)
    override fun formatPriceForTaximeter(price: Int, taximeterType: TaximeterType): String =
        formatter.formatPriceForType(price, taximeterType)
    override fun formatPriceForCityTaximeter(price: Int, cityId: Int, taximeterType: TaximeterType): String =
        formatter.formatPriceForCityAndType(price, cityId, taximeterType)
}
