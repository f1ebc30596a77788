/*
 * Implements CityServiceProvider purely by delegation: the service for a city comes from the
 * regions interactor, the selected city id comes from the current city settings, and the available
 * tariff ids come from OptionRelations' supported option ids.
 */
package app.common

import app.configuration.CitySettingsInteractor
import app.tariff2.CityServiceProvider
import paymentoptions.OptionRelations
import regions.RegionsInteractor
import tgf.core.constants.TGFService

class CityServiceSource(
    private val citySettingsInteractor: CitySettingsInteractor,
    private val regionsInteractor: RegionsInteractor
) : CityServiceProvider {

    override fun getServiceByCity(cityId: Int): TGFService {
        return regionsInteractor.getServiceForCity(cityId)
    }

    /**
     * Null while the settings or their city info are not loaded.
     */
    override fun getSelectedCityId(): Int? = citySettingsInteractor.getSettings()?.cityInfo?.id

    override fun getAvailableTariffIds(): Set<Int> = OptionRelations.supportedOptionIds
}
