/*
 * Searches addresses by text with a fallback. The repository is asked first, and the platform
 * geocoder is tried only when the repository returns no addresses; geocoder results are mapped
 * through the shared parser. The location-based entry point picks one anchor and delegates to the
 * same search. Work runs in the class's own scope on the default dispatcher, and the caller
 * suspends until it finishes.
 */
package address.search3

import address.search2.AddressResponseParser
import app.coast.AddressListResult
import app.settings3.ServiceSource
import app.geocoder.AndroidGeocoder as Geocoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import location3.LocationPicker
import network.result.ResultStatus
import place.PlaceInfo
import app.address.search.AddressRepository
import app.places.PlaceSourceType as AddressSource
import tgf.core.common.map.LatLng

class FulltextAddressSearchInteractorImp(
    private val addressRepository: AddressRepository,
    private val geocoder: Geocoder,
    private val addressSearchRules: PlaceInfo,
    requestsSpecificParamsBase: ServiceSource
) : FulltextAddressSearchInteractor {

    companion object {

        /**
         * Radius passed to the repository with every text search.
         */
        private const val RADIUS_KM = 1000
    }

    /**
     * SupervisorJob keeps one failed search from cancelling the scope for later searches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val mapper = AddressResponseParser(requestsSpecificParamsBase, addressSearchRules)

    override suspend fun search(query: String, cityId: Int?, anchorLocation: LatLng): AddressListResult = scope.async {

        val addressResult = addressRepository.searchQuery(query, anchorLocation, cityId, RADIUS_KM)

        if (addressResult.addresses.isNotEmpty())
            return@async addressResult

        val geocoderResult = geocoder.search(query, anchorLocation)

        // A null geocoder result falls through to the empty repository result. A non-null result
        // replaces it, even when empty, and entries the parser rejects are dropped.
        if (geocoderResult != null) {
            return@async AddressListResult(
                ResultStatus.OK,
                null,
                addresses = geocoderResult.mapNotNull { mapper.fromGeocoderAddress(it, AddressSource.SEARCH) }
            )
        }

        return@async addressResult
    }.await()

    override suspend fun searchByLocations(
        query: String,
        gpsLocation: LatLng,
        pickUpLocation: LatLng,
        cityCenterLocation: LatLng
    ): AddressListResult {

        val anchorLocation = LocationPicker.pickLocation(gpsLocation, pickUpLocation, cityCenterLocation)

        // When the picker yields null, the location from the search rules is used as the anchor.
        return search(query, null, anchorLocation ?: addressSearchRules.latLng)
    }
}
