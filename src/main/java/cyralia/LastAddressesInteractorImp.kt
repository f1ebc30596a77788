/*
 * Builds recent-address suggestions for each address kind by merging stored last addresses with
 * the route addresses of orders, then ranking them by use count. load reads the store and the
 * active orders, falling back to history orders when there are none. It caches the ranked list per
 * kind in a synchronized map. add writes to the store on a background scope whose errors are
 * dropped, and appends to a list that is already cached. processLogout empties both the store and
 * the cache.
 */
package cyralia

import app.lastaddress.entity.LastAddressEntity
import app.cyralia.LastAddressesStore
import activeorders.ActiveOrdersRepository as ActiveOrdersSource
import order.OrderRepository
import app.places.OriginType
import app.places.PlaceSourceType
import app.places.SearchItemType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Collections
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.common.map.LatLng

class LastAddressesInteractorImp(
    private val repository: LastAddressesStore,
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val historyOrdersInteractor: OrderRepository
) : LastAddressesInteractor {

    /**
     * add's store writes are launched here. SupervisorJob keeps one failed write from cancelling
     * the others, and the handler discards their exceptions. load also runs its work on this
     * scope's context.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default + SilentExceptionHandler())
    /**
     * Keyed by the requested kind, with null as the key for the unfiltered list. Every read and
     * write also locks on this map, so a lookup and the update that follows it happen under one
     * lock.
     */
    private val cache: MutableMap<AddressKind?, List<AddressEntity>> =
        Collections.synchronizedMap(hashMapOf())

    /**
     * Clears the stored addresses first, then every cached kind, so the next load of any kind
     * rebuilds its list from the store and the orders.
     */
    override suspend fun processLogout() {
        repository.clearAddresses()
        synchronized(cache) {
            cache.clear()
        }
    }

    override suspend fun add(
        addressKind: AddressKind,
        userLocation: LatLng,
        pickUpLocation: LatLng,
        address: AddressEntity
    ) {
        // Addresses with the TELL_TO_DRIVER or FAVORITE spec are never recorded. For the others,
        // add returns without waiting for the store write, so an immediate load may not see it
        // yet.
        if (address.spec != OriginType.TELL_TO_DRIVER && address.spec != OriginType.FAVORITE) {
            scope.launch {
                // The id comes from computeCacheKey, so the same kind at the same rounded
                // coordinates yields the same id on every call.
                val lastAddress = LastAddressEntity(
                    id = computeCacheKey(addressKind, address),
                    addressKind = addressKind,
                    userLocation = userLocation,
                    pickUpLocation = pickUpLocation,
                    countUses = 0,
                    addressName = address.details.name,
                    addressHighway = address.details.highway,
                    addressHouse = address.details.house,
                    addressEnter = address.details.enter,
                    addressLoc = address.location,
                    addressItemType = address.itemType
                )
                repository.updateAddress(lastAddress)
                synchronized(cache) {
                    // The new address is appended to the cached list for this kind only, so the
                    // null-kind list and the other kinds keep their older contents until they are
                    // reloaded. A kind not loaded yet stays uncached, so its first load reads the
                    // store and the orders.
                    cache[addressKind]?.let { cached ->
                        cache[addressKind] = cached + address
                    }
                }
            }
        }
    }

    /**
     * A cached list for the kind is returned as is. Otherwise the list is rebuilt from stored
     * addresses and order routes, then cached under the requested kind, including null.
     */
    override suspend fun load(addressKind: AddressKind?): List<AddressEntity> {
        return withContext(scope.coroutineContext) {
            val cacheItems = synchronized(cache) {
                cache[addressKind]
            }
            if (cacheItems != null) {
                return@withContext cacheItems
            }
            val lastAddresses = repository.getAddresses()
            val filteredLastAddresses = lastAddresses
                .filter { lastAddress ->
                    when (addressKind) {
                        null -> true
                        // Stored entries with a null kind match every filter. DESTINATION and
                        // DROP_OFF share one filter, so each accepts entries saved under the
                        // other.
                        AddressKind.PICK_UP_ADDRESS ->
                            lastAddress.addressKind == null ||
                                    lastAddress.addressKind == AddressKind.PICK_UP_ADDRESS
                        AddressKind.DESTINATION_ADDRESS,
                        AddressKind.DROP_OFF_ADDRESS ->
                            lastAddress.addressKind == null ||
                                    lastAddress.addressKind == AddressKind.DROP_OFF_ADDRESS ||
                                    lastAddress.addressKind == AddressKind.DESTINATION_ADDRESS
                    }
                }
                .map { it.toCountedAddress() }

            // History orders are read only when there are no active orders, so their routes never
            // add to active ones.
            val orders = activeOrdersInteractor.getOrders().ifEmpty {
                historyOrdersInteractor.getOrders()
            }

            // Pick-up takes an order's first address, destination or drop-off takes the rest
            val addressesFromOrders = buildList {
                orders.forEach {
                    val orderAddresses = it.routeAddresses
                    // An empty route contributes nothing.
                    if (orderAddresses.isEmpty()) {
                        addAll(it.routeAddresses)
                    } else {
                        val addressToAdd = when (addressKind) {
                            null -> orderAddresses
                            // For example, with route [A, B, C], pick-up takes [A] and destination
                            // or drop-off takes [B, C]. A one-address route [A] gives destination
                            // or drop-off nothing.
                            AddressKind.PICK_UP_ADDRESS -> orderAddresses.subList(fromIndex = 0, toIndex = 1)
                            AddressKind.DESTINATION_ADDRESS,
                            AddressKind.DROP_OFF_ADDRESS -> {
                                val orderAddressSize = orderAddresses.size
                                if (orderAddressSize > 1) {
                                    orderAddresses.subList(fromIndex = 1, toIndex = orderAddressSize)
                                } else {
                                    emptyList()
                                }
                            }
                        }
                        addAll(addressToAdd)
                    }
                }
            }

            val combined = combineAddresses(
                lastAddresses = filteredLastAddresses,
                historyAddresses = addressesFromOrders
            )
            synchronized(cache) {
                cache[addressKind] = combined
            }
            combined
        }
    }

    /**
     * Each order address that isSamePlace as an existing entry raises that entry's count.
     * Otherwise it is appended with count 1, so later repeats match it. For example, stored X with
     * count 3 and history [X, Y, Y] give X 4 and Y 2.
     */
    private fun combineAddresses(
        lastAddresses: List<CountedAddress>,
        historyAddresses: List<AddressEntity>
    ): List<AddressEntity> {
        val countedAddresses = lastAddresses.toMutableList()
        historyAddresses.forEach { addressEntity ->
            val countedAddress = countedAddresses.firstOrNull { countedAddress ->
                countedAddress.address.isSamePlace(addressEntity)
            }
            if (countedAddress != null) {
                countedAddress.countUses++
            } else {
                countedAddresses.add(CountedAddress(addressEntity, 1))
            }
        }
        // sortedWith is stable, so entries with equal counts keep their order: stored entries
        // first, then order addresses in first-seen order.
        return countedAddresses.sortedWith(UseCountComparator()).map { it.address }
    }

    /**
     * A null kind contributes 0 to the key. For example, latitude 37.617635 becomes 37.61764 in
     * the key.
     */
    private fun computeCacheKey(addressKind: AddressKind?, address: AddressEntity): String {
        // The kind's name hash and both rounded coordinates, in order, give a string key that is
        // the same in every process.
        return "${addressKind?.name?.hashCode() ?: 0}:" +
            "${roundCoordinate(address.location.latitude)}:${roundCoordinate(address.location.longitude)}"
    }

    /**
     * Rebuilds a suggestion from the stored fields with source LAST_ADDRESS. The item type is set
     * to ADDRESS whatever addressItemType was saved, and the stored countUses is kept as the
     * starting count.
     */
    private fun LastAddressEntity.toCountedAddress(): CountedAddress {
        val address = AddressEntity(
            distKm = 0.0,
            location = addressLoc.copy(),
            itemType = SearchItemType.ADDRESS,
            itemSubType = "",
            details = AddressEntity.AddressDetails(
                lang = "",
                highway = addressHighway,
                house = addressHouse,
                enter = addressEnter,
                info = "",
                name = addressName,
                parent = ""
            ),
            dopDetails = null, itemId = null, user = null, idType = null, buildingId = null, buildingUser = null,
            rate = 0L, dbZone = null,
            source = PlaceSourceType.LAST_ADDRESS
        )
        return CountedAddress(
            address = address,
            countUses = countUses
        )
    }

    private class UseCountComparator : Comparator<CountedAddress> {
        /**
         * Swapped operands give descending order, so higher use counts come first.
         */
        override fun compare(o1: CountedAddress, o2: CountedAddress): Int {
            return o2.countUses.compareTo(o1.countUses)
        }

    }

    /**
     * countUses is mutable so combineAddresses can raise it in place on the entry it finds.
     */
    private class CountedAddress(val address: AddressEntity, var countUses: Int)

    /**
     * BigDecimal.valueOf works from the double's decimal text, so rounding to five decimals
     * HALF_UP acts on the digits as printed.
     */
    private fun roundCoordinate(
        value: Double
    ): Double = BigDecimal.valueOf(value).setScale(5, RoundingMode.HALF_UP).toDouble()

    /**
     * Discards every exception handed to it, including failures of store writes launched by add.
     */
    private class SilentExceptionHandler : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // no-op
        }
    }
}
