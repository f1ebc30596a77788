/*
 * City summary with service, time zone, map tiles, cancellation price and one CityZone.
 */
package app.city

import java.util.TimeZone
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService

class CityInfo(
    val cityId: Int,
    val name: String,
    val service: TGFService?,
    private val selectableByUser: Boolean,
    private val centerLocation: LatLng,
    private val currencyId: Int,
    val timeZone: TimeZone,
    private val mapTiles: MapTiles?,
    private val defaultPaidCancelationPrice: Int,
    val zone: CityZone,
    private val imagesGroup: Int?
) {
    /**
     * Zone is printed in brackets through CityZone's toString, which lists activity and polygon
     * points.
     */
    override fun toString(): String =
        "$name, id=$cityId, $service, zone[$zone]"
}
