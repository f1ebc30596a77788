/*
 * Bundles a city's identity, map center, currency, time zone, tiles source and zone area; only
 * code in the same module can construct it.
 */
package city.config

import java.util.TimeZone
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService

class CityDetails internal constructor(
        val cityId: Int,
        val name: String,
        val service: TGFService?,
        private val selectableByUser: Boolean,
        val centerLocation: LatLng,
        private val currencyId: Int,
        val timeZone: TimeZone,
        private val mapTiles: MapTilesSource?,
        private val defaultPaidCancelationPrice: Int,
        val zone: CityArea,
        private val imagesGroup: Int?
) {
    override fun toString(): String {
        // The zone goes through CityArea.toString, so only its active flag and polygon points
        // appear.
        return "$name, id=$cityId, $service, zone[$zone]"
    }
}
