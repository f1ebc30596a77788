/*
 * Declares text search for addresses and places. One method takes an explicit anchor point and
 * optional city, the other picks its anchor from three candidate locations.
 */
package address.search3

import app.coast.AddressListResult
import tgf.core.common.map.LatLng

interface FulltextAddressSearchInteractor {

    /**
     * Searching for addresses and places with text query.
     */
    suspend fun search(query: String, cityId: Int?, anchorLocation: LatLng): AddressListResult

    suspend fun searchByLocations(
        query: String,
        gpsLocation: LatLng,
        pickUpLocation: LatLng,
        cityCenterLocation: LatLng
    ): AddressListResult
}
