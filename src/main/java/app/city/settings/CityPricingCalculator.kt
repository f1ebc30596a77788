/*
 * Computes a city's price limits and price steps and checks whether a city is available, using the
 * current city settings and falling back to cross-city data. getPriceOptions combines getPriceStep
 * and applyPriceCoefficient into a list of selectable prices. Settings are read again on each
 * call.
 */
package app.city.settings

import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.core.price.NumberFormatter
import kotlin.math.max

class CityPricingCalculator(
    private val citySettingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor
) {

    /**
     * Возвращает верхний предел цены в зависимости от первоначальной цены заказа и коэффициента в настройках города
     */
    fun applyPriceCoefficient(startOrderPrice: Int): Int {
        // A missing, NaN or non-positive coefficient falls back to 20, so 200 with no coefficient
        // gives 4000. 200 with a coefficient of 1.5 gives 300, and toInt truncates any fraction.
        val priceCoefficient = citySettingsInteractor.getSettings()?.priceCoefficient?.takeUnless { it.isNaN() } ?: 0.0
        return (startOrderPrice * if (priceCoefficient <= 0.0) 20.0 else priceCoefficient).toInt()
    }

    fun getPriceStep(startOrderPrice: Int): Int {
        val fixedPriceStep = citySettingsInteractor.getSettings()?.fixedPriceStep ?: 0
        // A positive fixed step wins over the percent step, and the price is ignored in that case.
        if (fixedPriceStep > 0) {
            return fixedPriceStep
        }
        // The percent defaults to 0.1 when settings or the field are missing, and it is never
        // lower than 0.01. The rounded step is never lower than 1.
        val percentPriceStep = max(citySettingsInteractor.getSettings()?.percentPriceStep ?: 0.1, 0.01)
        return max(NumberFormatter.roundToPrecision((startOrderPrice * percentPriceStep).toInt()), 1)
    }

    fun isCityAvailable(cityId: Int): Boolean {
        val settings = citySettingsInteractor.getSettings()
        // The current city's own isAvailable flag is used only when its cityInfo id matches. Any
        // other city, or missing settings, goes to the cross-city flag.
        return if (settings != null && settings.cityInfo?.id == cityId) {
            settings.isAvailable
        } else {
            crossCitySettingsInteractor.isCityFlagged(cityId)
        }
    }

    /**
     * Возвращает список цен от [startOrderPrice]
     */
    fun getPriceOptions(startOrderPrice: Int): List<Int> {
        val priceStep = getPriceStep(startOrderPrice)
        val maxPrice = applyPriceCoefficient(startOrderPrice)
        // Gives up to 20 multiples of the step, from 1× to 20×, capped at the limit. With a fixed
        // step of 50 and a price of 200: coefficient 1.5 gives 50..300 (6 values), and no
        // coefficient gives 50..1000 (all 20).
        return (0 until 20).map { it * priceStep + priceStep }.filter {
            it <= maxPrice
        }
    }

    companion object
}
