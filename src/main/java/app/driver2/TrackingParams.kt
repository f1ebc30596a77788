/*
 * Holds the inputs for one nearest-cars request: the search point, the city, and details of the
 * order being prepared, which the poller passes to the repository. Equality and hashing cover all
 * nine fields, while toString prints only the location, city and service names.
 */
package app.driver2

import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService

class TrackingParams(
    val location: LatLng,
    val cityId: Int,
    val preparingOrderHasPriceCalculation: Boolean,
    val preparingOrderSelectedAddressesCount: Int,
    val preparingOrderForNearTime: Boolean,
    val preparingOrderTypeAutoId: Int,
    val currentActiveOrdersCount: Int,
    val addCitiesIds: Set<Int>,
    val filterServices: Set<TGFService>?
) {
    /**
     * Two instances are equal only if every field matches; sets compare by content, so {1, 2}
     * equals {2, 1}.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TrackingParams) return false

        if (location != other.location) return false
        if (cityId != other.cityId) return false
        if (preparingOrderHasPriceCalculation != other.preparingOrderHasPriceCalculation) return false
        if (preparingOrderSelectedAddressesCount != other.preparingOrderSelectedAddressesCount) return false
        if (preparingOrderForNearTime != other.preparingOrderForNearTime) return false
        if (preparingOrderTypeAutoId != other.preparingOrderTypeAutoId) return false
        if (currentActiveOrdersCount != other.currentActiveOrdersCount) return false
        if (addCitiesIds != other.addCitiesIds) return false
        if (filterServices != other.filterServices) return false

        return true
    }

    /**
     * Fields are combined in the same order as in equals, each step multiplying by 31, so equal
     * instances get equal hashes.
     */
    override fun hashCode(): Int {
        var result = location.hashCode()
        result = 31 * result + cityId
        result = 31 * result + preparingOrderHasPriceCalculation.hashCode()
        result = 31 * result + preparingOrderSelectedAddressesCount
        result = 31 * result + preparingOrderForNearTime.hashCode()
        result = 31 * result + preparingOrderTypeAutoId
        result = 31 * result + currentActiveOrdersCount
        result = 31 * result + addCitiesIds.hashCode()
        // A null filter contributes 0, the same as an empty set's hash, which is harmless because
        // equals still tells them apart.
        result = 31 * result + (filterServices?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // With no filter the text reads filter=null; with two services it joins their names with a
        // comma and a space.
        val nameStr = filterServices?.joinToString(", ") { it.name }
        return "location=$location, cityId=$cityId, filter=$nameStr"
    }
}
