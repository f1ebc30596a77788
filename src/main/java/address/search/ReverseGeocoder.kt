/*
 * Declares the contract for turning a map coordinate into a CoastInfo.
 */
package address.search

import app.alvolix.CoastInfo
import tgf.core.common.map.LatLng

/**
 * Map Address from [tgf.core.common.map.LatLng]
 */
interface ReverseGeocoder {

    suspend fun reversGeocode(location: LatLng): CoastInfo

}
