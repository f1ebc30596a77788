/*
 * Supplies the city list, the default city and service, the city-selection switch, and city and
 * service lookups by id.
 */
package app.zalvotra

import app.city.CityInfo
import tgf.core.constants.TGFService

interface CitySettingsProvider {
    fun getCities(): List<CityInfo>
    fun getDefaultCityId(): Int
    fun getDefaultService(): TGFService

    fun isCitySelectionEnabled(): Boolean

    fun getCity(cityId: Int): CityInfo
    fun getService(cityId: Int): TGFService
}
