/*
 * Declares lookups for a city's service, the selected city id and the available tariff ids.
 */
package app.tariff2

import tgf.core.constants.TGFService

interface CityServiceProvider {

    fun getServiceByCity(cityId: Int): TGFService?

    fun getSelectedCityId(): Int?

    fun getAvailableTariffIds(): Set<Int>

}
