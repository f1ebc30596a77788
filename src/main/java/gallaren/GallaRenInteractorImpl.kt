/*
 * Loads a short list of suggested trip addresses for a pickup point and caches the result by
 * location. loadSmartAddresses returns nothing unless the client has accepted the promo agreement.
 * If a cached result exists for a pickup within 0.1 km, it reuses that list. Otherwise it cancels
 * any running load and starts a new async job on its own background scope. The job fetches
 * suggestions near the pickup and the last GPS fix and keeps only the recent items.
 * combineSuggestions then puts the picker's current address first when it is not already among
 * them, maps every address to a display entity, appends "add home" and "add work" entries for
 * missing favorite types and caps the list at ten. lastLoadResult and currentLoadJob carry state
 * from one call to the next.
 */
package gallaren

import address3.AddressUtils
import addressresources.AddressesResourceUtils
import addresstypes.AddressSource2
import addresstypes.FavoriteAddressType
import app.addresspicker2.AddressPickerResultHolder
import app.client2.ProfileSettings
import app.recent.AddressRecentItem
import com.zennomex.feature.address.smart.domain.entity.AddFavoriteAddressEntity
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity
import com.zennomex.feature.address.smart.domain.entity.SuggestAddressEntity
import favorites.FavoriteAddressesInteractor
import geo.GeoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import location4.LocationRepository
import suggestions.AddressSuggestions
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import tgf.core.common.map.toLatLng

class SmartAddressInteractorImpl(
    private val clientInteractor: ProfileSettings,
    private val gpsLocationRepository: LocationRepository,
    private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    private val searchAddressRepository: AddressPickerResultHolder,
    private val addressesUtils: AddressesResourceUtils,
    private val addressSuggestions: AddressSuggestions
) : SmartAddressInteractor {

    /**
     * Pickup point and list from the last completed load; written only inside the job and read at
     * the start of each call.
     */
    private var lastLoadResult: Pair<LatLng, List<SmartAddressEntity>>? = null
    /**
     * The load still in flight, kept so that a newer call can cancel it.
     */
    private var currentLoadJob: Deferred<List<SmartAddressEntity>>? = null
    /**
     * SupervisorJob keeps a failed or cancelled load from cancelling the scope, so later loads can
     * still start in it.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override suspend fun loadSmartAddresses(pickUpLocation: LatLng, forceUpdate: Boolean): List<SmartAddressEntity> {
        if (!clientInteractor.isPromoAgreementAccepted) {
            return emptyList()
        }
        // Example: pickups 80 m apart give 0.08 km, which is under 0.1, so the cached list is
        // returned unless forceUpdate is true.
        lastLoadResult?.also { (lastPickUpPlace, smartAddresses) ->
            // Если запрос уже выполнялся и координаты не сильно поменялись, то возвращаем предыдущий результат,
            // т.е. не перезапрашиваем
            if (!forceUpdate && GeoUtils.distanceKm(lastPickUpPlace, pickUpLocation) < 0.1) {
                return smartAddresses
            }
        }
        currentLoadJob?.cancel()
        val loadJob = coroutineScope.async {
            val currentLocation = gpsLocationRepository.getLastLocation()?.toLatLng()
            val searchHistory = addressSuggestions.loadSuggestions(pickUpLocation, currentLocation)
            // A job cancelled by a newer call while loading returns an empty list and leaves
            // lastLoadResult untouched.
            if (!isActive) {
                return@async emptyList()
            }
            val recentItems = searchHistory.filterIsInstance<AddressRecentItem>()
            val tripAddresses = combineSuggestions(recentItems)
            lastLoadResult = Pair(pickUpLocation, tripAddresses)
            tripAddresses
        }
        currentLoadJob = loadJob
        // If a later call cancels this job first, await throws CancellationException to this
        // caller instead of returning a list.
        return loadJob.await()
    }

    private fun combineSuggestions(suggestions: List<AddressRecentItem>): List<SmartAddressEntity> {
        val smartAddresses = mutableListOf<AddressEntity>()
        val types = mutableSetOf<FavoriteAddressType>()

        val currentAddress = getCurrentAddress()
        var addCurrentPoint = false

        // Collects the favorite types already present and checks whether the current address is
        // among the recents, so it is not listed twice.
        suggestions.forEach { recentItem ->
            if (recentItem.address.addressSource() == AddressSource2.FAVORITE) {
                types.add(recentItem.address.favoriteType())
            }
            if (!addCurrentPoint && currentAddress != null && recentItem.address.isSameAddress(currentAddress)) {
                addCurrentPoint = true
            }
        }

        // The current address, when present and not among the recents, goes ahead of all recent
        // items.
        if (!addCurrentPoint && currentAddress != null) {
            smartAddresses.add(currentAddress)
        }
        smartAddresses.addAll(suggestions.map { it.address })

        var resultSequence: Sequence<SmartAddressEntity> = smartAddresses.asSequence()
            .map(this::toSuggestAddressEntity)
        // Example: the recents contain a HOME favorite but no JOB favorite, so only JOB_FAVORITE
        // is appended.
        if (!types.contains(FavoriteAddressType.HOME)) {
            resultSequence += HOME_FAVORITE
        }
        if (!types.contains(FavoriteAddressType.JOB)) {
            resultSequence += JOB_FAVORITE
        }

        // The placeholders come last, so they are cut off first. Example: the current address plus
        // nine recents fill all ten slots, and neither placeholder is kept.
        return resultSequence.take(10).toList()
    }

    private fun toSuggestAddressEntity(address: AddressEntity): SuggestAddressEntity {
        val addressText = AddressUtils.getDisplayStreet(address, addressesUtils)
        return SuggestAddressEntity(address, addressText)
    }

    /**
     * Address held by the picker result holder; null when it holds none.
     */
    private fun getCurrentAddress(): AddressEntity? =
        searchAddressRepository.address

    private companion object {
        private val HOME_FAVORITE = AddFavoriteAddressEntity(FavoriteAddressType.HOME)
        private val JOB_FAVORITE = AddFavoriteAddressEntity(FavoriteAddressType.JOB)
    }
}
