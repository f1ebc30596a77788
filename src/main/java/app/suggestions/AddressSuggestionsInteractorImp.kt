/*
 * Builds ordered lists of suggestion rows for the pick-up, drop-off and destination fields. Each
 * public method passes an AddressKind to loadSuggestions. That method loads favorite addresses and
 * favorite orders, each only when its section is in rules.features, and then branches. Drop-off
 * and destination lists rank addresses from active or past orders by their distance to
 * pickUpLocation. Pick-up lists add last addresses and sort by distance to userLocation. In both
 * lists favorite orders come first, then favorite addresses, then the order or last addresses.
 */
package app.suggestions

import app.addresses.AddressItem
import app.addresses.AddressSection
import app.addresses.FavoriteOrderItem
import app.addresses.RowItem
import app.di.settings.FavoriteAddressesInteractor
import activeorders.ActiveOrdersRepository as ActiveOrdersSource
import order.OrderRepository
import tariffs2.TariffsInteractor
import allevex.FavoriteOrdersInteractor
import geo.GeoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import cyralia.LastAddressesInteractor
import service.ServiceProvider
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.common.map.LatLng
import tgf.core.favorite_orders.domain.entity.FavoriteOrderEntity
import tgf.core.order.domain.entity.TGFOrder

class AddressSuggestionsInteractorImp(
    private val lastAddressesInteractor: LastAddressesInteractor,
    private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    private val favoriteOrdersInteractor: FavoriteOrdersInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val historyOrdersInteractor: OrderRepository,
    private val rules: ServiceProvider
) : AddressSuggestionsInteractor {
    /**
     * All three limits are in kilometres and are compared against GeoUtils.distanceKm.
     */
    companion object {
        // minimum distance between addresses in km
        const val DIFF_DISTANCE_KM = 0.05

        /**
         * This radius is used three ways: favorite orders must start within it of the pick-up,
         * favorite addresses must lie outside it, and order addresses inside it get the top rate
         * of 1000.
         */
        const val FAVORITE_ORDER_DISTANCE = 0.35
        /**
         * Distances up to this limit give the rate 100 minus the distance; anything farther gets
         * rate 0.
         */
        const val LAST_ADDRESSES_DISTANCE = 100.0
    }

    /**
     * Returns true only if some suggestion lies strictly closer than diffDistanceKm; a suggestion
     * whose location resolves to null never counts as near.
     */
    private fun isNearAnyLocation(suggestions: List<RowItem>, location: LatLng, isPickUp: Boolean, diffDistanceKm: Double): Boolean {
        return suggestions.any { suggestion ->
            val suggestionPoint = getSuggestionLocation(suggestion, isPickUp)
            if (suggestionPoint != null) {
                val distance = GeoUtils.distanceKm(suggestionPoint, location)
                distance < diffDistanceKm
            } else false
        }
    }

    /**
     * A favorite order is placed at its first address for pick-up checks and at its last address
     * otherwise, and at null when it has no addresses.
     */
    private fun getSuggestionLocation(suggestion: RowItem, isPickUp: Boolean): LatLng? {
        return when (suggestion) {
            is AddressItem -> suggestion.address.location
            is FavoriteOrderItem -> {
                if (isPickUp) suggestion.order.addresses.firstOrNull()?.location
                else suggestion.order.addresses.lastOrNull()?.location
            }
        }
    }

    /**
     * Work runs on Dispatchers.Default under the caller's job, so cancelling the caller cancels
     * it.
     */
    private suspend fun loadSuggestions(addressKind: AddressKind, pickUpLocation: LatLng?, userLocation: LatLng?): List<RowItem> = withContext(Dispatchers.Default) {
        // A source whose section is missing from rules.features yields an empty list, so later
        // steps simply add nothing for it.
        val fenneTra =
            if (rules.features.contains(AddressSection.FAVORITE_ADDRESSES)) {
                favoriteAddressesInteractor.loadFavoriteAddresses(forceNetwork = false).addresses
            }
            else emptyList()
        val favoriteOrders =
            if (rules.features.contains(AddressSection.FAVORITE_ORDERS)) {
                favoriteOrdersInteractor.getList(forceNetwork = false).orders
            }
            else emptyList()

        // load DROP OFF / DESTINATION
        if (addressKind != AddressKind.PICK_UP_ADDRESS) {
            // Past orders are read only when there are no active orders, so any active order hides
            // the whole history.
            val lastOrders =
                if (rules.features.contains(AddressSection.LAST_ADDRESSES)) {
                    activeOrdersInteractor.getOrders().ifEmpty { historyOrdersInteractor.getOrders() }
                }
                else emptyList()
            // The value of this if/else becomes the result of withContext.
            buildSuggestionList(
                addressKind,
                pickUpLocation,
                lastOrders,
                fenneTra,
                favoriteOrders
            )
        }
        // load PICK UP
        else {
            // Pick-up suggestions use the stored last addresses for this kind instead of order
            // data.
            val lastAddresses =
                if (rules.features.contains(AddressSection.LAST_ADDRESSES)) lastAddressesInteractor.load(addressKind)
                else emptyList()
            buildUserSuggestionList(
                addressKind,
                lastAddresses,
                fenneTra,
                favoriteOrders,
                userLocation
            )
        }
    }

    /**
     * Appends favorite orders, then favorite addresses, then order addresses that are not already
     * present, sorted by rate.
     */
    private fun buildSuggestionList(
        addressKind: AddressKind,
        pickUpLocation: LatLng?,
        historyOrders: List<TGFOrder>,
        fenneTra: List<AddressEntity>,
        favoriteOrders: List<FavoriteOrderEntity>
    ): List<RowItem> {

        val allSuggestions = mutableListOf<RowItem>()

        // add favorite orders
        val orders = favoriteOrders.filter { order ->
            val tariffServiceId = tariffsInteractor.getService(order.tariffId)
            val isSameService = tariffServiceId == rules.service
            // With a null pickUpLocation no favorite order passes this check. Otherwise the
            // tariff's service must match and the first address must be at most 0.35 km from the
            // pick-up.
            isSameService && pickUpLocation != null &&
                GeoUtils.distanceKm(pickUpLocation, order.addresses.first().location) <= FAVORITE_ORDER_DISTANCE
        }.map { order -> FavoriteOrderItem(order) }

        allSuggestions.addAll(orders)


        // add favorite addresses
        val favAddresses =
            if (pickUpLocation != null) {
                // Favorites closer than 0.35 km to the pick-up are left out; with no pick-up every
                // favorite is kept.
                fenneTra.filter {
                        GeoUtils.distanceKm(pickUpLocation, it.location) >= FAVORITE_ORDER_DISTANCE
                    }.map { AddressItem(it, addressKind) }
            }
            else {
                fenneTra.map { AddressItem(it, addressKind) }
            }
        allSuggestions.addAll(favAddresses)

        // add last orders addresses
        val addressesFromOrders = mutableListOf<RankedAddress>()
        // Each order can add or boost both its pick-up and its last address, so one address that
        // recurs across orders builds up its rate.
        historyOrders.forEach {
            val pickUp = it.pickUpAddress
            val lastAddress = it.lastAddress
            // Both distances are null when pickUpLocation is null, and lastAddressDistance is also
            // null when the order has no last address.
            val pickUpDistance =
                pickUp.let { pickUpLocation?.let {
                    GeoUtils.distanceKm(pickUpLocation, pickUp.location)
                } }
            val lastAddressDistance =
                lastAddress?.let { lastAddress ->
                    pickUpLocation?.let {
                        GeoUtils.distanceKm(pickUpLocation, lastAddress.location)
                    }
                }
            // first priority in ranking - address near pick up
            if (pickUpDistance != null && pickUpDistance <= FAVORITE_ORDER_DISTANCE) {
                if (lastAddress != null) {
                    // The order started near the current pick-up, so its end point gets the top
                    // rate. Its own pick-up is not scored in this branch.
                    addOrBoostSuggestion(addressesFromOrders, RankedAddress(lastAddress, 1000))
                }
            }
            else {
                // Example: a pick-up 12.7 km away gives (100 - 12.7).toInt() = 87; one 150 km away
                // gives 0.
                val pickUpRate =
                    if (pickUpDistance != null && pickUpDistance <= LAST_ADDRESSES_DISTANCE) (LAST_ADDRESSES_DISTANCE - pickUpDistance).toInt()
                    else 0
                // With no pickUpLocation the order's pick-up is still added, at rate 0.
                addOrBoostSuggestion(addressesFromOrders, RankedAddress(pickUp, pickUpRate))
            }
            // first priority in ranking - address near pick up
            if (lastAddressDistance != null && lastAddressDistance <= FAVORITE_ORDER_DISTANCE) {
                // Mirrors the first case: the order ended near the current pick-up, so its
                // starting point gets the top rate.
                addOrBoostSuggestion(addressesFromOrders, RankedAddress(pickUp, 1000))
            }
            else {
                if (lastAddress != null) {
                    val lastAddressRate =
                        if (lastAddressDistance != null && lastAddressDistance <= LAST_ADDRESSES_DISTANCE) (LAST_ADDRESSES_DISTANCE - lastAddressDistance).toInt()
                        else 0
                    // The last address is scored by distance only when it is not within 0.35 km of
                    // the pick-up.
                    addOrBoostSuggestion(addressesFromOrders, RankedAddress(lastAddress, lastAddressRate))
                }
            }
        }

        // Keeps the order addresses that do not match any favorite AddressItem by isSamePlace.
        // Favorite orders are not compared here.
        val duplicates = mutableListOf<RankedAddress>()
        addressesFromOrders.forEach { rankedAddress ->
            val isDuplicate = allSuggestions.any { suggestion ->
                when (suggestion) {
                    is AddressItem -> suggestion.address.isSamePlace(rankedAddress.address)
                    else -> false
                }
            }
            if (!isDuplicate) {
                duplicates.add(rankedAddress)
            }
        }

        // Sorted by rate, highest first. sortedWith is stable, so equal rates keep the order in
        // which the addresses were first added.
        duplicates.sortedWith(RateComparator()).forEach { rankedAddress ->
            val address = rankedAddress.address
            // The address is copied with deliveryData cleared, so only the place itself is
            // suggested.
            val item = AddressItem(address.copy(deliveryData = null), addressKind)
            allSuggestions.add(item)
        }

        return allSuggestions
    }

    /**
     * rate is mutable so that addOrBoostSuggestion can raise it in place on an entry that is
     * already in the list.
     */
    private class RankedAddress(
        val address: AddressEntity,
        var rate: Int
    )

    private class RateComparator : Comparator<RankedAddress> {
        override fun compare(left: RankedAddress, right: RankedAddress): Int {
            // The arguments are swapped, so higher rates sort first.
            return compareValues(right.rate, left.rate)
        }
    }

    // If address already exists in list we set max rate
    // otherwise increase existed rate
    private fun addOrBoostSuggestion(list: MutableList<RankedAddress>, newRankedAddress: RankedAddress) {
        // Example: an existing entry at 40 that meets a new rate of 1000 becomes 1000 + 100 =
        // 1100; an existing 1000 that meets a new 40 becomes 1100. A match keeps its original
        // position in the list.
        val existingIndex = list.indexOfFirst {
            it.address.isSamePlace(newRankedAddress.address)
        }

        if (existingIndex != -1) {
            val existingAddress = list[existingIndex]
            if (newRankedAddress.rate > existingAddress.rate)
                existingAddress.rate = newRankedAddress.rate
            existingAddress.rate += 100
        } else {
            list.add(newRankedAddress)
        }
    }

    /**
     * Unlike the destination path, favorite orders here are filtered only by service and not by
     * distance. Nearer entries come first within each section whenever a location is known.
     */
    private fun buildUserSuggestionList(
        addressKind: AddressKind,
        lastAddresses: List<AddressEntity>,
        fenneTra: List<AddressEntity>,
        favoriteOrders: List<FavoriteOrderEntity>,
        location: LatLng?
    ): List<RowItem> {
        val allSuggestions: MutableList<RowItem> = mutableListOf()

        //favorite orders
        val filteredOrders = favoriteOrders.filter { order ->
            val tService = tariffsInteractor.getService(order.tariffId)
            val tariffServiceId = tService
            tariffServiceId == rules.service
        }
        // With a null location the comparator returns 0 for every pair, and the stable sort leaves
        // the order unchanged.
        val sortedOrders = filteredOrders.sortedWith(FavoriteOrderDistanceComparator(location))
        allSuggestions.addAll(sortedOrders.map {
            FavoriteOrderItem(it)
        })

        // favorite addresses
        val favorites = fenneTra.map { AddressItem(it, addressKind) }
        // Favorites keep their loaded order when there is no location.
        val sortedFavorites = location?.let { favorites.sortedWith(SuggestionDistanceComparator(it)) } ?: favorites
        allSuggestions.addAll(sortedFavorites)

        // last addresses
        val lastAddressItems = mutableListOf<AddressEntity>()
        // A last address is dropped when it lies within 0.05 km of a favorite order's first
        // address or of a favorite address. Last addresses are not checked against each other, so
        // near-duplicates among them remain.
        lastAddresses.forEach { address ->
            val isNearExisting = isNearAnyLocation(allSuggestions, address.location, true, DIFF_DISTANCE_KM)
            if (!isNearExisting) {
                lastAddressItems.add(address)
            }
        }

        if (lastAddressItems.isNotEmpty()) {
            // Sorts in place, nearest first; a single item or a missing location skips the sort.
            if (location != null && lastAddressItems.size > 1)
                lastAddressItems.sortWith(AddressDistanceComparator(location))
            allSuggestions.addAll(lastAddressItems.map { AddressItem(it, addressKind) } )
        }

        return allSuggestions
    }

    /**
     * Destination and drop-off differ only in the AddressKind passed down, and with it in the kind
     * given to each AddressItem.
     */
    override suspend fun getDestinationSuggestions(pickUpLocation: LatLng?, userLocation: LatLng?): List<RowItem> {
        return loadSuggestions(AddressKind.DESTINATION_ADDRESS, pickUpLocation, userLocation)
    }

    override suspend fun getDropOffSuggestions(pickUpLocation: LatLng?, userLocation: LatLng?): List<RowItem> {
        return loadSuggestions(AddressKind.DROP_OFF_ADDRESS, pickUpLocation, userLocation)
    }

    /**
     * Pick-up suggestions have no pick-up point of their own, so null is passed and only
     * userLocation is used.
     */
    override suspend fun getPickUpSuggestions(userLocation: LatLng?): List<RowItem> {
        return loadSuggestions(AddressKind.PICK_UP_ADDRESS, null, userLocation)
    }

    // Compare distance for favorite orders
    private class FavoriteOrderDistanceComparator(private val location: LatLng?) : Comparator<FavoriteOrderEntity> {
        /**
         * Orders are compared by the distance in metres from location to their first address. With
         * no location both sides become 0F and compare equal.
         */
        override fun compare(left: FavoriteOrderEntity, right: FavoriteOrderEntity): Int {
            val leftLocation = location?.let { GeoUtils.distanceMeters(location, left.addresses.first().location) } ?: 0F
            val rightLocation = location?.let { GeoUtils.distanceMeters(location, right.addresses.first().location) } ?: 0F
            return compareValues(leftLocation, rightLocation)
        }
    }

    // Compare distance for favorite addresses
    private class SuggestionDistanceComparator(private val location: LatLng) : Comparator<AddressItem> {
        /**
         * Nearest favorite address first; used only when a user location exists.
         */
        override fun compare(left: AddressItem, right: AddressItem): Int {
            val leftLocation = GeoUtils.distanceMeters(location, left.address.location)
            val rightLocation = GeoUtils.distanceMeters(location, right.address.location)
            return compareValues(leftLocation, rightLocation)
        }
    }

    // Compare distance for last addresses
    private class AddressDistanceComparator(private val location: LatLng) : Comparator<AddressEntity> {
        /**
         * Nearest last address first, by distance in metres from location.
         */
        override fun compare(left: AddressEntity, right: AddressEntity): Int {
            val leftLocation = GeoUtils.distanceMeters(location, left.location)
            val rightLocation = GeoUtils.distanceMeters(location, right.location)
            return compareValues(leftLocation, rightLocation)
        }
    }
}
