/*
 * Contract for looking up cities and a city's service or details, plus the default city, the
 * default service and a city-chosen flag.
 */
package cityservice

import city.config.CityDetails
import tgf.core.constants.TGFService

interface CityServiceProvider {

    fun getServiceForCity(cityId: Int): TGFService

    fun getCities(): List<CityDetails>

    fun getCityInfo(cityId: Int): CityDetails?

    val defaultService: TGFService

    val defaultCityId: Int

    val isCityChosen: Boolean
}
