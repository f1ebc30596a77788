/*
 * Answers tariff service queries. The per-city service comes from the regions interactor, the
 * selected tariff id from the current city settings, and the option ids from OptionRules defaults.
 */
package app.adapter

import app.configuration.CitySettingsInteractor
import options.rules.OptionRules
import regions.RegionsInteractor
import eta.util.TariffServiceSource
import tgf.core.constants.TGFService

class RegionSelectorImpl
constructor(
    private val citySettingsInteractor: CitySettingsInteractor,
    private val regionsInteractor: RegionsInteractor
) : TariffServiceSource {


    override fun getServiceForCity(cityId: Int): TGFService = regionsInteractor.getServiceForCity(cityId)

    override fun getSelectedTariffId(): Int? {
        // Null when there are no current settings; the value is read from nearestCarsRadiusM.
        return citySettingsInteractor.getCurrentSettings()?.nearestCarsRadiusM
    }

    override fun getOptionIds(): Set<Int> {
        return OptionRules.getDefaultOptionIds()
    }
}
