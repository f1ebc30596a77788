/*
 * Describes one nearby car: its current and previous position, rotation, colour, tariff, city,
 * service, whether it is free, the tariffs and options it can take, and its mover count.
 */
package driver.eta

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
     * Prints only tariff, city and driver id, though equality still compares all fifteen
     * constructor properties, including the private prevLocation.
     */
    override fun toString(): String {
        return "tariff=$typeAutoId city=$cityId driverId=$driverId"
    }
}
