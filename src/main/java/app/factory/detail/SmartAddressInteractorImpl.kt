/*
 * Loads destination suggestions for a pick-up point and shapes them into a list of at most ten
 * entries for the caller. The load runs on a private IO scope. Only the most recent load stays in
 * flight, because each new call cancels the previous one. The result is cached together with the
 * pick-up point it was built for. buildSuggestions puts the address held by the picker first when
 * no suggestion already matches it. It then adds the suggestions themselves, followed by HOME and
 * JOB placeholders for favorite types the suggestions lack.
 */
package app.factory.detail

import app.addresses.AddressItem
import address3.AddressUtils
import addressresources.AddressesResourceUtils
import app.addresspicker2.AddressPickerResultHolder
import app.client2.ProfileSettings
import app.di.settings.FavoriteAddressesInteractor
import app.places.AddressType
import app.places.OriginType
import app.suggestions.AddressSuggestionsInteractor
import com.zennomex.feature.address.smart.domain.entity.AddFavoriteAddressEntity
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity
import com.zennomex.feature.address.smart.domain.entity.SuggestAddressEntity
import geo.GeoUtils
import location4.LocationRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import tgf.core.common.map.toLatLng

class SmartAddressInteractorImpl(
    private val clientInteractor: ProfileSettings,
    private val gpsLocationRepository: LocationRepository,
    private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    private val searchAddressRepository: AddressPickerResultHolder,
    private val addressesUtils: AddressesResourceUtils,
    private val addressSuggestions: AddressSuggestionsInteractor
) : SmartAddressInteractor {

    private companion object {
        /**
         * Shared placeholder entries that are appended when no favorite of that type appears among
         * the suggestions.
         */
        private val favoriteHomeAddress = AddFavoriteAddressEntity(AddressType.HOME)
        private val favoriteJobAddress = AddFavoriteAddressEntity(AddressType.JOB)
    }

    /**
     * SupervisorJob keeps a failed or cancelled load from cancelling the scope, so later calls can
     * still launch work in it.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Holds the latest in-flight load so the next call can cancel it before starting its own.
     */
    private var pendingLoad: Deferred<List<SmartAddressEntity>>? = null

    /**
     * The pick-up point paired with the list built for it; it is written only when a load finishes
     * while still active.
     */
    private var lastResult: Pair<LatLng, List<SmartAddressEntity>>? = null

    override suspend fun loadSmartAddresses(
        pickUpLocation: LatLng,
        forceUpdate: Boolean
    ): List<SmartAddressEntity> {

        // Without the agreement, the method returns an empty list and touches neither the cache
        // nor the pending load.
        if (!clientInteractor.isPromoAgreementAccepted) return emptyList()

        // Reuse the cached result while the pick-up point stays close to the previous one
        val lastResult = this.lastResult
        // The threshold of 0.1 km means a pick-up point moved by 50 m reuses the cached list,
        // while a move of 150 m reloads; forceUpdate always reloads.
        if (!forceUpdate
            && lastResult != null
            && GeoUtils.distanceKm(lastResult.first, pickUpLocation) < 0.1
        ) {
            return lastResult.second
        }

        // A caller still awaiting the cancelled load gets a CancellationException from its await
        // rather than a list.
        pendingLoad?.cancel()

        return coroutineScope.async d@{
            val currentLocation = gpsLocationRepository.lastLocation
            val suggestions = addressSuggestions.getDestinationSuggestions(pickUpLocation, currentLocation?.toLatLng())
            // If this load was cancelled while suggestions were being fetched, it returns empty
            // and leaves lastResult untouched.
            if (!isActive) return@d emptyList()

            buildSuggestions(suggestions.filterIsInstance<AddressItem>())
                .also { this@SmartAddressInteractorImpl.lastResult = pickUpLocation to it }
        }.also { pendingLoad = it }.await()
    }

    /**
     * For example, suggestions A and B plus a picked address C that matches neither give C, A, B,
     * and then any missing HOME or JOB placeholders.
     */
    private fun buildSuggestions(suggestions: List<AddressItem>): List<SmartAddressEntity> {
        val result = mutableListOf<AddressEntity>()
        val favoriteTypes = mutableSetOf<AddressType>()

        val currentAddress = findCurrentAddress()
        var currentAddressExists = false

        for (suggest in suggestions) {
            if (suggest.address.spec == OriginType.FAVORITE) {
                favoriteTypes.add(suggest.address.favoriteAddressType)
            }
            // The loop only stops checking for a match once one is found; it keeps scanning to
            // collect favorite types.
            if (!currentAddressExists && currentAddress != null
                && suggest.address.isSamePlace(currentAddress)
            ) {
                currentAddressExists = true
            }
        }

        if (!currentAddressExists && currentAddress != null) {
            result.add(currentAddress)
        }

        result.addAll(suggestions.map { it.address })

        // take(10) runs after the placeholders are appended, so nine real entries with both
        // favorites missing keep HOME and drop JOB.
        return result.asSequence()
            .map { toSuggestAddress(it) }
            .appendDefaultFavoriteAddresses(favoriteTypes)
            .take(10)
            .toList()
    }

    /**
     * The placeholders go after every real entry, with HOME before JOB.
     */
    private fun Sequence<SmartAddressEntity>.appendDefaultFavoriteAddresses(
        favoriteTypes: MutableSet<AddressType>
    ): Sequence<SmartAddressEntity> {
        var sequence = this
        if (!favoriteTypes.contains(AddressType.HOME)) {
            sequence = sequence + favoriteHomeAddress
        }

        if (!favoriteTypes.contains(AddressType.JOB)) {
            sequence = sequence + favoriteJobAddress
        }
        return sequence
    }

    private fun findCurrentAddress(): AddressEntity? {
        return searchAddressRepository.address
    }

    private fun toSuggestAddress(addressEntity: AddressEntity): SuggestAddressEntity {
        return SuggestAddressEntity(addressEntity, AddressUtils.getDisplayStreet(addressEntity, addressesUtils))
    }
}
