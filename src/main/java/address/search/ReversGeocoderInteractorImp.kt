/*
 * Resolves a map point to an address with water information by trying the address repository
 * first, then the device geocoder, and finally building a bare address from the coordinates. Each
 * call runs on a background IO scope and suspends until a result is ready. A CoastInfo is
 * therefore returned for every call that does not throw.
 */
package address.search

import app.address.AddressMapper
import app.address.factory.AddressFactory
import app.address.search.AddressRepository
import app.geocoder.AndroidGeocoder
import app.alvolix.CoastInfo
import app.place.PlaceInfo
import app.places.PlaceSourceType
import params.RequestsSpecificParams
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

class ReversGeocoderInteractorImp(
    private val addressRepository: AddressRepository,
    private val geocoder: AndroidGeocoder,
    requestsSpecificParamsBase: RequestsSpecificParams,
    addressSearchRules: PlaceInfo
) : ReverseGeocoder {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * This counter is shared across calls, and incrementAndGet gives each repository request its
     * own number: 1 for the first call, 2 for the next, and so on, even when calls overlap.
     */
    private val requestCounter = AtomicInteger(0)
    private val addressMapper =
        AddressMapper(requestsSpecificParamsBase, addressSearchRules)

    override suspend fun reversGeocode(location: LatLng): CoastInfo {
        return scope.async {
            val waterResultResponse = addressRepository.reverseGeocode(location, requestCounter.incrementAndGet(), 1, 0.5)

            val address = waterResultResponse.address
            // The repository answer is used only when it reports success and carries an address.
            // The address gets the queried point as its location, while the coast location is
            // passed through as given.
            if (waterResultResponse.isSuccess && address != null) {
                return@async CoastInfo(
                    isOnWater = waterResultResponse.isInWater,
                    mapLocation = waterResultResponse.coastLocation,
                    address = address.copy(location = location)
                )
            }

            val geocoderResponse = geocoder.reverseGeocode(location = location)
            if (geocoderResponse != null) {
                val addressFromGeocoder: AddressEntity? =
                    addressMapper.fromGeocoderAddress(
                        address = geocoderResponse,
                        placeSourceType = PlaceSourceType.MAP,
                        location = location
                    )

                if (addressFromGeocoder != null) {
                    // Geocoder results carry no water data, so the point is reported as on land
                    // with no coast location.
                    return@async CoastInfo(
                        isOnWater = false,
                        mapLocation = null,
                        address = addressFromGeocoder
                    )
                }
            }

            // No address was resolved, so create one from the location itself.
            return@async CoastInfo(
                isOnWater = false,
                mapLocation = null,
                address = AddressFactory.createAddress(location, PlaceSourceType.MAP)
            )
        }.await()
    }

    companion object

}
