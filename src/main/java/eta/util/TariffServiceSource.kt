/*
 * Supplies the service for a city and the current tariff and option selection.
 */
package eta.util

import tgf.core.constants.TGFService

interface TariffServiceSource {

    fun getServiceForCity(cityId: Int): TGFService

    fun getSelectedTariffId(): Int?

    fun getOptionIds(): Set<Int?>
}
