/*
 * Derives a price step and a capped list of selectable prices from a starting order price, using
 * the current city settings. getAvailablePrices combines the step with the upper bound from
 * scaleByCoefficient. isCityOrderable reads the flag for the current city from its own settings
 * and asks cross-city settings for any other city.
 */
package app.pricing.currency

import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.device.NumberFormatter
import kotlin.math.max

/**
 *  Расчёт шага и допустимых значений цены
 */
class PriceCalculator(
    private val citySettingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor
) {

    /**
     * A missing, NaN or non-positive multiplier falls back to 20. For example, 150 becomes 3000,
     * and toInt truncates any fraction.
     */
    fun scaleByCoefficient(startOrderPrice: Int): Int {
        val multiplier = citySettingsInteractor.currentSettings()?.acceleration_max_price_multiplier
            ?.takeIf { !it.isNaN() } ?: 0.0
        val filterCoefficient = if (multiplier > 0) multiplier else 20.0
        return (startOrderPrice * filterCoefficient).toInt()
    }

    fun getPriceStep(startOrderPrice: Int): Int {
        val stepFix = citySettingsInteractor.currentSettings()?.acceleration_price_step_fix ?: 0
        // A positive fixed step overrides the percentage rule.
        if (stepFix > 0) {
            return stepFix
        }

        // The percentage defaults to 0.1 and is never below 0.01. For example, a price of 150
        // gives 15 before rounding.
        val stepProc = max(citySettingsInteractor.currentSettings()?.acceleration_price_step_proc ?: 0.1, 0.01)
        val proc = (startOrderPrice * stepProc).toInt()

        return max(NumberFormatter.roundToPrecision(proc), 1)
    }

    /**
     * Для текущего города значение берётся из его настроек, для остальных — из настроек других городов.
     */
    fun isCityOrderable(cityId: Int): Boolean {
        val settings = citySettingsInteractor.currentSettings()

        // A null city id in settings never equals cityId, so the cross-city flag is used instead.
        if (settings != null && cityId == settings.city?.id) {
            return settings.enable_acceleration
        }

        return crossCitySettingsInteractor.isCityFlagged(cityId)
    }

    fun getAvailablePrices(startOrderPrice: Int): kotlin.collections.List<Int> {
        val priceStep: Int = getPriceStep(startOrderPrice)
        val maxPrice: Int = scaleByCoefficient(startOrderPrice)

        // Produces the step times 1 through 20, keeping values at or below maxPrice. For example,
        // step 15 with max 3000 gives 15..300. A start price of 0 gives a step of 1 and a max of
        // 0, so the list is empty.
        return (0 until 20).map { priceStep * it + priceStep }.filter { it <= maxPrice }
    }

    companion object
}
