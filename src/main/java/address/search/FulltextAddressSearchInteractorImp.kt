/*
 * Looks up addresses for a free-text query, first through the address repository and, only when
 * that returns no addresses, through the device geocoder. The interface method picks one search
 * point from the supplied locations and hands it to the city-aware overload. That overload runs
 * both lookups on a background scope and suspends until they finish. Geocoder hits are converted
 * by a mapper built from the request parameters and the place rules.
 */
package address.search

import app.address.AddressMapper
import app.address.search.AddressRepository
import app.geocoder.AndroidGeocoder
import app.alvolix.AddressListResult
import app.place.PlaceInfo
import app.places.PlaceSourceType
import params.RequestsSpecificParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import result.ResultStatus
import tgf.core.common.map.LatLng

class FulltextAddressSearchInteractorImp(
    private val addressRepository: AddressRepository,
    private val geocoder: AndroidGeocoder,
    private val addressSearchRules: PlaceInfo,
    requestsSpecificParamsBase: RequestsSpecificParams
) : FulltextAddressSearch {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val addressMapper = AddressMapper(
        requestsSpecificParamsBase,
        addressSearchRules
    )

    override suspend fun search(
        query: String,
        gpsLocation: LatLng?,
        pickUpLocation: LatLng?,
        cityCenterLocation: LatLng?
    ): AddressListResult {
        // The priority is GPS fix, then pickup point, then city center, then the location in the
        // place rules, so a search point exists even when all three arguments are null.
        val location = gpsLocation ?: pickUpLocation?.copy() ?: cityCenterLocation ?: addressSearchRules.location
        return search(query, cityId = null, location = location)
    }

    suspend fun search(
        query: String,
        cityId: Int?,
        location: LatLng
    ): AddressListResult {
        // Work runs on the IO dispatcher, and the supervisor job keeps one failed search from
        // cancelling the scope for later calls, while await still rethrows that failure to the
        // caller.
        return scope.async {
            val cityAddressesResponse: AddressListResult = addressRepository.searchQuery(
                query = query,
                location = location,
                cityId = cityId,
                radiusKm = 1000
            )

            if (cityAddressesResponse.addresses.isNotEmpty()) {
                return@async cityAddressesResponse
            }

            // Fall back to the device geocoder when the repository found nothing
            val geocoderResponse = geocoder.search(query, location)
            // Entries the mapper cannot convert are dropped, and a null geocoder response returns
            // the empty repository result unchanged.
            val addressesFromGeocoder = geocoderResponse?.mapNotNull {
                addressMapper.fromGeocoderAddress(
                    address = it,
                    placeSourceType = PlaceSourceType.SEARCH
                )
            } ?: return@async cityAddressesResponse

            return@async AddressListResult(
                ResultStatus.OK,
                null,
                addressesFromGeocoder
            )
        }.await()
    }

    companion object

}
