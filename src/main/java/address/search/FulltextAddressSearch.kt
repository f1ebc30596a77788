package address.search

import app.alvolix.AddressListResult
import tgf.core.common.map.LatLng

/**
 * Search an address using string [query] with [gpsLocation], [pickUpLocation] and [cityCenterLocation] parameters.
 */
interface FulltextAddressSearch {
    /**
     * The nullable locations may all be absent; implementations must still pick a search point.
     */
    suspend fun search(
        query: String,
        gpsLocation: LatLng?,
        pickUpLocation: LatLng?,
        cityCenterLocation: LatLng?
    ): AddressListResult
}
