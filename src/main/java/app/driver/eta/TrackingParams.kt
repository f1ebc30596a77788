/*
 * Holds the inputs for a nearest-cars poll: the search location, the city, and details of the
 * order being prepared that go to the repository.
 */
package app.driver.eta

import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService

data class TrackingParams(
    val location: LatLng,
    val cityId: Int,
    val preparingOrderHasPriceCalculation: Boolean,
    val preparingOrderSelectedAddressesCount: Int,
    val preparingOrderForNearTime: Boolean,
    val preparingOrderTypeAutoId: Int,
    val currentActiveOrdersCount: Int,
    val addCitiesIds: Set<Int>,
    val filterServices: Set<TGFService>?,
) {
    /**
     * Logs show only location, cityId and service names, while equality still compares every
     * field.
     */
    override fun toString(): String {
        return "location=$location, cityId=$cityId, filter=${
            filterServices?.joinToString(
                ", "
            ) { it.name }
        }"
    }
}
