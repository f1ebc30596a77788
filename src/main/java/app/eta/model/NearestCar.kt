/*
 * Describes one car's location, rotation, eligible tariff and option ids and feature flags;
 * data-class equality covers all fifteen fields, private prevLocation included.
 */
package app.eta.model

import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService

data class NearestCar(
    val driverId: String,
    val location: LatLng,
    private val prevLocation: LatLng,
    val rotation: Float,
    val colorCode: String?,
    val typeAutoId: Int,
    val cityId: Int?,
    val service: TGFService?,
    val isFree: Boolean,
    val canTakeClassesIds: Set<Int>,
    val availableOptionsIds: Set<Int>,
    val optionTerminalAvailable: Boolean,
    val optionDriverHelpAvailable: Boolean,
    val moversCount: Int,
    val fakeCar: Boolean
) {
    /**
     * Prints only three fields, e.g. tariff=5 city=null driverId=a1.
     */
    override fun toString(): String = "tariff=$typeAutoId city=$cityId driverId=$driverId"
}
