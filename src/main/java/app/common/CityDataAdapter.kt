package app.common

import app.configuration.CitySettingsInteractor
import place.PlaceInfo
import taxi.config.TaxiConfig
import tgf.core.common.map.LatLng

/**
 * The address-search rules of the current city, read from the loaded settings on every access:
 * title = the full-text search source, address = the city's search language, country = the
 * closest-address (reverse geocoder) source, latLng = the city centre (the search's default
 * anchor). Empty strings and the app's default centre while no settings are loaded.
 */
class CityDataAdapter(
    private val citySettingsInteractor: CitySettingsInteractor
) : PlaceInfo {

    override val title: String
        get() = citySettingsInteractor.getSettings()?.adrFullTextSearchSource.orEmpty()

    override val address: String
        get() = citySettingsInteractor.getCityInfo()?.lang.orEmpty()

    override val country: String
        get() = citySettingsInteractor.getSettings()?.adrClosestAddressSource.orEmpty()

    override val latLng: LatLng
        get() = citySettingsInteractor.getCityInfo()?.centerLocation ?: TaxiConfig.DEFAULT_CENTER
}
