/*
 * Formats integer prices as strings or decimals, using the currency of a city, the currency for an
 * id, or the resolver's default currency. Every string override funnels into the private
 * formatPrice. It applies the currency's precision and an optional icon, then wraps the text in
 * wording for the taximeter type. A missing currency falls back to the raw integer text or value.
 */
package app.pricing2

import app.city.settings.CurrencyResolver
import app.core.resources.ResourceProvider
import app.core.price.PriceFormatter as LegacyPriceFormatter
import com.zennomex.R
import tgf.core.constants.TaximeterType
import tgf.core.settings.domain.entity.CurrencyEntity

class PriceFormatter(
    private val currencyHelper: CurrencyResolver,
    private val resourceUtils: ResourceProvider
) : LegacyPriceFormatter() {

    private fun formatPrice(
        price: Int,
        currency: CurrencyEntity?,
        taximeterType: TaximeterType,
        withCurrencyIcon: Boolean
    ): String {
        // With a currency, the number gets that currency's precision and space separators without
        // flooring, plus the icon after a space when requested. Without one, price 1500 becomes
        // just "1500", with no icon even if withCurrencyIcon is true.
        var formattedPrice =
            currency?.let {
                formatWithPrecision(
                    price = price,
                    precision = it.pricePrecision,
                    withSpaceSeparator = true,
                    floorPrice = false
                ).let { priceString ->
                    if (withCurrencyIcon) {
                        "$priceString ${it.icon}"
                    } else {
                        priceString
                    }
                }
            }
                ?: price.toString()
        // NONE keeps the text unchanged, while BY_A and SIMPLE embed it in the price_from or
        // price_about string resource.
        when (taximeterType) {
            TaximeterType.NONE -> Unit
            TaximeterType.BY_A -> return resourceUtils.getFormattedString(R.string.price_from, formattedPrice)
            TaximeterType.SIMPLE -> return resourceUtils.getFormattedString(R.string.price_about, formattedPrice)
        }
        return formattedPrice
    }

    override fun formatPriceForCityAndType(
        price: Int,
        cityId: Int,
        taximeterType: TaximeterType,
        withCurrencyIcon: Boolean
    ): String {
        // A city with no currency yields null and so the plain integer text.
        val currencyEntity = currencyHelper.findCurrencyByCity(cityId)
        return formatPrice(price, currencyEntity, taximeterType, withCurrencyIcon)
    }

    /**
     * Same as the city-and-type variant, without taximeter wording.
     */
    override fun formatPriceForCity(price: Int, cityId: Int, withCurrencyIcon: Boolean): String =
        formatPriceForCityAndType(price, cityId, TaximeterType.NONE, withCurrencyIcon)

    override fun formatPriceForType(price: Int, taximeterType: TaximeterType, withCurrencyIcon: Boolean): String {
        // Uses the resolver's default currency instead of a city lookup.
        return formatPrice(price, currencyHelper.defaultCurrency(), taximeterType, withCurrencyIcon)
    }

    override fun formatPrice(price: Int, withCurrencyIcon: Boolean): String {
        return formatPrice(price, currencyHelper.defaultCurrency(), TaximeterType.NONE, withCurrencyIcon)
    }

    override fun formatPriceForCurrency(price: Int, currencyId: Int, withCurrencyIcon: Boolean): String {
        return formatPrice(price, currencyHelper.findCurrencyById(currencyId), TaximeterType.NONE, withCurrencyIcon)
    }

    /**
     * The default currency's precision drives the conversion. If there is none, 1500 simply
     * becomes 1500.0.
     */
    override fun toDecimalValue(price: Int): Double =
        currencyHelper.defaultCurrency()?.let {
            toDecimalWithPrecision(price, it.pricePrecision)
        } ?: price.toDouble()

    /**
     * Same conversion, but the precision comes from the city's currency.
     */
    override fun toDecimalValueForCity(price: Int, cityId: Int): Double =
        currencyHelper.findCurrencyByCity(cityId)?.let {
            toDecimalWithPrecision(price, it.pricePrecision)
        } ?: price.toDouble()
}
