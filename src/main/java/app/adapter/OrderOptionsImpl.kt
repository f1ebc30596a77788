/*
 * Answers tariff data queries by delegating to the tariffs, city settings and options interactors.
 * It adds only small guards and fallbacks around their results.
 */
package app.adapter

import app.options.interactor.OptionsInteractor
import tariffs2.TariffsInteractor
import app.configuration.CitySettingsInteractor
import eta.util.TariffDataSource
import tgf.core.common.map.LatLng
import tgf.core.tariffs.domain.entity.TariffDefaultETAEntity

class OrderOptionsImpl
constructor(
        private val tariffsInteractor: TariffsInteractor,
        private val citySettingsInteractor: CitySettingsInteractor,
        private val optionsInteractor: OptionsInteractor,
) : TariffDataSource {

    override fun getCityCenter(cityId: Int): LatLng? {
        // Gives the center only when the current city's id matches; another city or no city gives
        // null.
        return citySettingsInteractor.getCity()?.takeIf { it.id == cityId }?.centerLocation
    }

    override fun getTariffCount(): Int {
        // Reads minTimeOfArrival from the current settings. Missing settings or a null value give
        // 1.
        return citySettingsInteractor.getCurrentSettings()?.minTimeOfArrival ?: 1
    }

    override fun canReplaceTariffs(tariffIds: Set<Int>, replaceToTariffId: Int): Boolean {
        // Passes a whole set of tariff ids, unlike canReplaceTariff below, which checks a single
        // replacement rule.
        return tariffsInteractor.canReplaceAny(tariffIds, replaceToTariffId)
    }

    override fun canReplaceTariff(tariffId: Int, replaceToTariffId: Int): Boolean {
        return tariffsInteractor.hasReplacementRule(tariffId, replaceToTariffId)
    }

    override fun getDefaultEta(classId: Int): TariffDefaultETAEntity? {
        // The tariff's default ETA; null when the tariff is unknown.
        return tariffsInteractor.getTariff(classId)?.defaultETA
    }

    override fun getMatchingOptionId(cityId: Int, optionsIds: Set<Int>): Int {
        // The interactor's count is returned unchanged as the option id.
        return optionsInteractor.countOptions(cityId, optionsIds)
    }

}
