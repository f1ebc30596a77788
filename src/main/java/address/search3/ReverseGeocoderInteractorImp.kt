/*
 * Resolves a map point to an address with water and coast data, trying the repository first and
 * the platform geocoder second. The repository answer is used only when it is OK and carries an
 * address. Otherwise the geocoder result is mapped through the parser, and if that fails an empty
 * address at the point is built. Each repository request gets an increasing number from a counter
 * shared across calls.
 */
package address.search3

import address.search2.AddressResponseParser
import app.address4.AddressFactory
import app.coast.CoastInfo
import app.settings3.ServiceSource
import app.geocoder.AndroidGeocoder as Geocoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import place.PlaceInfo
import app.address.search.AddressRepository
import app.places.PlaceSourceType as AddressSource
import tgf.core.common.map.LatLng
import java.util.concurrent.atomic.AtomicInteger

class ReverseGeocoderInteractorImp(
    private val addressRepository: AddressRepository,
    private val geocoder: Geocoder,
    requestsSpecificParamsBase: ServiceSource,
    addressSearchRules: PlaceInfo
) : ReverseGeocoderInteractor {

    companion object {

        private const val CLOSEST_POINTS = 1

        private const val RADIUS_KM = 0.5
    }

    /**
     * Shared across calls; incrementAndGet gives each request a distinct, increasing number,
     * starting at 1.
     */
    private val requestCounter = AtomicInteger(0)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val mapper = AddressResponseParser(requestsSpecificParamsBase, addressSearchRules)

    override suspend fun reverseGeocode(location: LatLng): CoastInfo = scope.async {

        val coastResult = addressRepository.reversGeocode(
            location,
            requestCounter.incrementAndGet(),
            CLOSEST_POINTS,
            RADIUS_KM
        )

        // дополняем адрес полученными от сервера данными
        coastResult.address?.let { address ->
            if (coastResult.isOk)
                // The address location is replaced by the requested point, so callers get back
                // exactly the point they asked about.
                return@async CoastInfo(
                    inWater = coastResult.inWater,
                    address = address.copy(
                        location = location
                    ),
                    coastLocation = coastResult.coastLocation
                )
        }

        val geocoderResult = geocoder.reverseGeocode(location)

        // дополняем адрес полученными от геокодера данными
        if (geocoderResult != null)
            mapper.fromGeocoderAddress(
                address = geocoderResult,
                source = AddressSource.MAP,
                location = location
            )?.let {
                // The geocoder supplies no water or coast data, so inWater is false and
                // coastLocation is null.
                return@async CoastInfo(inWater = false, coastLocation = null, address = it)
            }

        // Reached when both sources fail, so the result always holds an address.
        return@async CoastInfo(
            inWater = false,
            coastLocation = null,
            address = AddressFactory.createEmptyAddress(location, AddressSource.MAP)
        )
    }.await()
}
