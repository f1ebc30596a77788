/*
 * A city's polygon zone with sort order and active flag.
 */
package app.city

import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService

class CityZone(
    val cityId: Int,
    private val service: TGFService?,
    val sort: Int,
    val polygon: List<LatLng>,
    val isActive: Boolean
) {
    override fun toString(): String {
        // Points are joined with single spaces, each using LatLng's toString.
        return "active=${isActive}, polygon=${polygon.joinToString(" ") { it.toString() }}"
    }
}
