package app.common

import app.configuration.CrossCitySettingsInteractor
import app.configuration.CitySettingsInteractor
import city.config.CityDetails
import cityservice.CityServiceProvider
import regions.RegionsInteractor
import tgf.core.constants.TGFService

/**
 * The cities RegionsInteractor chooses from: the regions of the loaded settings, the cross-city
 * settings for a city outside them, and the stored region (or the app's defaults) while no
 * settings are loaded.
 */
class CrossCitySettingsAdapter(
    private val citySettingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor
) : CityServiceProvider {

    override fun getServiceForCity(cityId: Int): TGFService =
        citySettingsInteractor.getRegion(cityId)?.service
            ?: crossCitySettingsInteractor.getCityInfo(cityId)?.service
            ?: defaultService

    override fun getCities(): List<CityDetails> = citySettingsInteractor.getRegions().orEmpty()

    override fun getCityInfo(cityId: Int): CityDetails? = citySettingsInteractor.getRegion(cityId)

    override val defaultService: TGFService
        get() = citySettingsInteractor.getCityInfo()?.service ?: RegionsInteractor.service

    override val defaultCityId: Int
        get() = citySettingsInteractor.getCityId() ?: RegionsInteractor.cityId

    override val isCityChosen: Boolean
        get() = citySettingsInteractor.getCityInfo() != null
}
