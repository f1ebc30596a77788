/*
 * Formats integer prices as text with a currency and an optional taximeter wording. Each public
 * method only chooses a currency (the current one or a city's) and a taximeter type, then calls
 * the private formatPrice. A missing currency falls back to the bare number. NONE returns the
 * price alone, while BY_A and SIMPLE wrap it in a string resource.
 */
package pricing2

import app.core3.ResourceProvider
import app.pricing.currency.CurrencyCache
import com.zennomex.R
import pricing.BasePriceFormatter
import tgf.core.constants.TaximeterType
import tgf.core.settings.domain.entity.CurrencyEntity

class PriceFormatter(
    private val currencyHelper: CurrencyCache,
    private val resourceUtils: ResourceProvider
) : BasePriceFormatter() {

    override fun formatPrice(price: Int) = formatPrice(price, currencyHelper.getCurrentCurrency(), TaximeterType.NONE)

    override fun formatPriceForCity(price: Int, cityId: Int) =
        formatPriceForCityTaximeter(price, cityId, TaximeterType.NONE)

    override fun formatPriceForCityTaximeter(price: Int, cityId: Int, taximeterType: TaximeterType): String =
        formatPrice(price, currencyHelper.getCurrencyForCity(cityId), taximeterType)

    override fun formatPriceForTaximeter(price: Int, taximeterType: TaximeterType): String =
        formatPrice(price, currencyHelper.getCurrentCurrency(), taximeterType)

    /**
     * The one shared path for all public overloads; those without a taximeter argument pass NONE.
     */
    private fun formatPrice(price: Int, currency: CurrencyEntity?, taximeterType: TaximeterType): String {
        // With a currency, the precision-formatted amount is followed by a space and the currency
        // icon. With none, price 150 becomes just "150".
        val formattedPrice = if (currency != null) {
            formatPriceWithPrecision(price, currency.pricePrecision, true) + " " + currency.icon
        } else {
            price.toString()
        }

        // BY_A uses the price_from resource and SIMPLE uses price_about, each taking the formatted
        // price as its argument.
        return when (taximeterType) {
            TaximeterType.NONE -> formattedPrice
            TaximeterType.BY_A -> resourceUtils.getFormattedString(R.string.price_from, formattedPrice)
            TaximeterType.SIMPLE -> resourceUtils.getFormattedString(R.string.price_about, formattedPrice)
        }
    }
}
