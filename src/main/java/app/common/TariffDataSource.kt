/*
 * Adapts the tariff, city-settings and options interactors to CityTariffSource, with each method
 * being a single delegation or a lookup on the current settings. Replacement checks go straight to
 * the tariffs interactor, default ETAs come from the tariff looked up by id, and the replacement
 * tariff id is whatever the options interactor's countOptions returns.
 */
package app.common

import app.configuration.CitySettingsInteractor
import app.options.interactor.OptionsInteractor
import app.tariff2.CityTariffSource
import tariffs2.TariffsInteractor
import tgf.core.common.map.LatLng
import tgf.core.tariffs.domain.entity.TariffDefaultETAEntity

class TariffDataSource(
    private val tariffsInteractor: TariffsInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val optionsInteractor: OptionsInteractor
) : CityTariffSource {

    override fun getCityCenter(cityId: Int): LatLng? {
        // Returns the center only when the loaded city's id equals cityId; for another city, or
        // with no city info, it returns null.
        return citySettingsInteractor.getCityInfo()?.takeIf { it.id == cityId }?.centerLocation
    }

    /**
     * The settings' minimal arrival time ("min_arrival_tm", the ETA floor that ETAInteractorImp
     * reads here); 1 while settings are not loaded.
     */
    override fun getDefaultCityId(): Int = citySettingsInteractor.getSettings()?.minArrivalTm ?: 1

    override fun canReplaceTariffs(tariffIds: Set<Int>, replaceToTariffId: Int): Boolean =
        tariffsInteractor.canReplaceTariffs(tariffIds, replaceToTariffId)

    override fun canReplaceTariff(tariffId: Int, replaceToTariffId: Int): Boolean =
        tariffsInteractor.canReplaceTariff(tariffId, replaceToTariffId)

    /**
     * Null when no tariff has this id or when that tariff has no default ETA.
     */
    override fun getEtaEntity(classId: Int): TariffDefaultETAEntity? {
        return tariffsInteractor.getTariffById(classId)
            ?.defaultETA
    }

    override fun findReplacementTariffId(cityId: Int, optionsIds: Set<Int>): Int =
        optionsInteractor.countOptions(cityId, optionsIds)
}
