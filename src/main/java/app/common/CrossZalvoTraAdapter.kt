package app.common

import app.configuration.CrossZalvoTraInteractor
import app.configuration.ZalvoTraInteractor
import city.config.CityDetails
import cityservice.CityServiceProvider
import regions.RegionsInteractor
import tgf.core.constants.TGFService

/**
 * The cities RegionsInteractor chooses from: the regions of the loaded settings, the cross-city
 * settings for a city outside them, and the stored region (or the app's defaults) while no
 * settings are loaded.
 */
class CrossZalvoTraAdapter(
    private val zalvoTraInteractor: ZalvoTraInteractor,
    private val crossZalvoTraInteractor: CrossZalvoTraInteractor
) : CityServiceProvider {

    override fun getServiceForCity(cityId: Int): TGFService =
        zalvoTraInteractor.getRegion(cityId)?.service
            ?: crossZalvoTraInteractor.getCityInfo(cityId)?.service
            ?: defaultService

    override fun getCities(): List<CityDetails> = zalvoTraInteractor.getRegions().orEmpty()

    override fun getCityInfo(cityId: Int): CityDetails? = zalvoTraInteractor.getRegion(cityId)

    override val defaultService: TGFService
        get() = zalvoTraInteractor.getCityInfo()?.service ?: RegionsInteractor.service

    override val defaultCityId: Int
        get() = zalvoTraInteractor.getCityId() ?: RegionsInteractor.cityId

    override val isCityChosen: Boolean
        get() = zalvoTraInteractor.getCityInfo() != null
}
