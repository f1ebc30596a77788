/*
 * Describes a city zone as a polygon of coordinates, with a sort key and an active flag.
 */
package city.config

import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService

class CityArea(
        val cityId: Int,
        private val service: TGFService?,
        val sort: Int,
        val polygon: List<LatLng>,
        val isActive: Boolean
) {
    override fun toString(): String {
        // Prints the polygon points separated by spaces; cityId, service and sort are left out of
        // the text.
        return "active=$isActive, polygon=${polygon.joinToString(separator = " ") { it.toString() }}"
    }

}
