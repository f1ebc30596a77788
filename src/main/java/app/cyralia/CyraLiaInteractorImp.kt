/*
 * Keeps a per-kind list of recently used addresses by combining entries saved in a local store
 * with addresses taken from the user's orders. Saving runs in a background scope that drops
 * errors. Each save also appends the address to the in-memory list for its kind, if one is loaded.
 * Loading answers from that map when it can; otherwise it filters stored entries by kind, adds
 * order addresses, ranks them by use count and caches the result. Logout clears both the store and
 * the map.
 */
package app.cyralia

import app.address.entity.LastAddressEntity
import activeorders.ActiveOrdersRepository
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Collections
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import cyralia.LastAddressStore
import addresstypes.AddressCategory
import addresstypes.AddressItemType
import addresstypes.AddressSource
import order.OrderRepository
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import kotlinx.coroutines.SupervisorJob

class LastAddressesInteractorImp(
    private val repository: LastAddressStore,
    private val activeOrdersInteractor: ActiveOrdersRepository,
    private val historyOrdersInteractor: OrderRepository
) : LastAddressesInteractor {

    /**
     * Кэш адресов по типу адреса
     */
    private val cache: MutableMap<AddressKind?, List<AddressEntity>> = Collections.synchronizedMap(HashMap())

    /**
     * Скоуп для сохранения и загрузки адресов, ошибки в нём игнорируются
     */
    private val coroutineScope = CoroutineScope(
        SupervisorJob().plus(Dispatchers.IO)
            .plus(CoroutineExceptionHandler { _, _ -> })
    )

    /**
     * Empties the store first and then the map, so the next load rebuilds its list from an empty
     * store plus order addresses.
     */
    override suspend fun processLogout() {
        repository.clearAddresses()
        synchronized(cache) {
            cache.clear()
        }
    }

    override suspend fun add(
        addressKind: AddressKind?,
        userLocation: tgf.core.common.map.LatLng,
        pickUpLocation: tgf.core.common.map.LatLng,
        address: AddressEntity
    ) {
        // Addresses in the tell-to-driver and favorite categories are never saved or cached.
        if (address.category == AddressCategory.TELL_TO_DRIVER)
            return
        if (address.category == AddressCategory.FAVORITE)
            return

        // The call returns at once and the save and cache update run later in the IO scope, so a
        // load made right after add may not see the address yet.
        coroutineScope.launch {
            // Saved entries start with zero uses; their rank comes from matching order addresses
            // during merge. The id is built from the kind and the rounded coordinates, so two
            // saves of the same kind at the same rounded spot get the same id.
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
                addressLoc = address.coordinate,
                addressItemType = address.addressItemType
            )

            repository.saveAddress(lastAddress)

            // Only a list already cached for exactly this kind gets the address appended at its
            // end. With no cached list, the next load rebuilds from the store, and lists cached
            // under other keys, such as null, are left unchanged.
            synchronized(cache) {
                val value = cache[addressKind]
                if (value != null) {
                    cache[addressKind] = value + address
                } else {
                    cache.remove(addressKind)
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher of the shared scope. A cached list for the kind is returned as is;
     * otherwise the list is built once and stored under the same key, including the null key.
     */
    override suspend fun load(addressKind: AddressKind?): List<AddressEntity> {
        return withContext(coroutineScope.coroutineContext) {
            val cachedAddresses = synchronized(cache) { cache[addressKind] }
            if (cachedAddresses != null) {
                return@withContext cachedAddresses
            }

            // Адреса без типа подходят для любого запрошенного типа
            val localAddresses = repository.loadAddresses().filter { lastAddress ->
                when (addressKind) {
                    AddressKind.PICK_UP_ADDRESS -> {
                        lastAddress.addressKind == null
                                || lastAddress.addressKind == AddressKind.PICK_UP_ADDRESS
                    }
                    AddressKind.DESTINATION_ADDRESS,
                    AddressKind.DROP_OFF_ADDRESS -> {
                        lastAddress.addressKind == null
                                || lastAddress.addressKind == AddressKind.DROP_OFF_ADDRESS
                                || lastAddress.addressKind == AddressKind.DESTINATION_ADDRESS
                    }
                    null -> true
                }
            }.map { createLastAddress(it) }

            // Order addresses come from active orders when there are any; the order history is
            // read only when no order is active.
            val activeOrders = activeOrdersInteractor.getOrders()
            val orders = if (activeOrders.isEmpty()) {
                historyOrdersInteractor.getOrders()
            } else {
                activeOrders
            }

            // Pick-up takes the first address of each order, drop-off and destination take the
            // rest, and a null kind takes all of them. For example, an order with [A, B, C] gives
            // [A] for pick-up and [B, C] for drop-off, while an order with only [A] gives nothing
            // for drop-off.
            val historyAddresses = orders.flatMap { order ->
                val allOrderAddresses = order.addresses
                when {
                    allOrderAddresses.isNotEmpty() -> when (addressKind) {
                        AddressKind.PICK_UP_ADDRESS -> {
                            allOrderAddresses.subList(0, 1)
                        }
                        AddressKind.DROP_OFF_ADDRESS,
                        AddressKind.DESTINATION_ADDRESS -> {
                            if (allOrderAddresses.size > 1) {
                                allOrderAddresses.subList(1, allOrderAddresses.size)
                            } else {
                                emptyList()
                            }
                        }
                        else -> {
                            allOrderAddresses
                        }
                    }
                    else -> allOrderAddresses
                }
            }

            val allAddresses = mergeAddresses(localAddresses, historyAddresses)

            synchronized(cache) {
                cache[addressKind] = allAddresses
            }

            allAddresses
        }
    }

    /**
     * Объединяет сохранённые адреса с адресами из заказов и сортирует по числу использований
     * @return адреса в порядке убывания числа использований
     */
    private fun mergeAddresses(lastAddresses: List<AddressUsage>, historyAddresses: List<AddressEntity>): List<AddressEntity> {
        val merged = ArrayList<AddressUsage>(lastAddresses)

        // Each order address that isSameAs an entry already in the list, including one added
        // earlier in this loop, raises that entry's count by one; otherwise it joins with count 1.
        // For example, a stored X with 0 uses and orders giving [X, Y, Y] end with X at 1 and Y at
        // 2, so Y comes first.
        for (historyAddress in historyAddresses) {
            val index = merged.indexOfFirst {
                it.address.isSameAs(historyAddress)
            }
            if (index != -1) {
                val usage = merged[index]
                usage.countUses++
            } else {
                merged.add(
                    AddressUsage(
                        address = historyAddress,
                        countUses = 1
                    )
                )
            }
        }

        // sortWith is stable, so entries with equal counts keep merge order: stored entries first
        // in store order, then order addresses by first appearance.
        merged.sortWith(UsesComparator())

        return merged.map { it.address }
    }

    private fun computeCacheKey(
        addressKind: AddressKind?,
        address: AddressEntity
    ): String {
        // A null kind contributes 0. For example, 55.7558231, 37.6173049 rounds to 55.75582 and
        // 37.6173, giving "<name hash>:55.75582:37.6173".
        val addressKindHash = addressKind?.name?.hashCode() ?: 0
        val roundedLatitude = roundCoordinate(address.coordinate.latitude)
        val roundedLongitude = roundCoordinate(address.coordinate.longitude)
        return "$addressKindHash:$roundedLatitude:$roundedLongitude"
    }

    private fun createLastAddress(lastAddress: LastAddressEntity): AddressUsage {
        // Rebuilds an address from only the stored name, highway, house, entrance and a copy of
        // the coordinate. The other fields get fixed empty, zero or null values, and the source is
        // set to LAST_ADDRESS.
        val address = AddressEntity(
            0.0,
            lastAddress.addressLoc.copy(),
            AddressItemType.ADDRESS,
            "",
            AddressEntity.AddressDetails(
                "",
                lastAddress.addressHighway,
                lastAddress.addressHouse,
                lastAddress.addressEnter,
                "",
                lastAddress.addressName,
                ""
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            0L,
            null,
            AddressSource.LAST_ADDRESS
        )

        return AddressUsage(address, lastAddress.countUses)

    }

    private fun roundCoordinate(value: Double): Double {
        // Rounds half-up at five decimals, so 55.755825 becomes 55.75583; BigDecimal.valueOf
        // starts from the double's string form.
        return BigDecimal.valueOf(value).setScale(5, RoundingMode.HALF_UP).toDouble()
    }

    /**
     * countUses is mutable because merge increments it in place.
     */
    private class AddressUsage(val address: AddressEntity, var countUses: Int)

    private class UsesComparator : Comparator<AddressUsage> {
        /**
         * Comparing b before a puts higher use counts first.
         */
        override fun compare(a: AddressUsage, b: AddressUsage): Int = compareValues(b.countUses, a.countUses)
    }
}
