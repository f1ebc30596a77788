/*
 * Caches recent addresses in memory, loading them from the database on first read and writing each
 * update through to the database before touching the cache. Reads fill the shared list and loaded
 * flag once, updates bump the use count and then replace or append the entry, and clearing empties
 * both. Errors are logged, not thrown.
 */
package app.cyralia

import app.lastaddress.LastAddress
import app.lastaddress.entity.LastAddressEntity
import app.places.SearchItemType
import logging.Logger
import tgf.core.addresses.entity.AddressKind
import tgf.core.common.map.LatLng
import tgf.core.last.addresses.data.db.LastAddressesDatabase

class LastAddressesRepository(database: LastAddressesDatabase) : LastAddressesStore {
    
    private val database = database.getLastAddressDao()
    private var addresses: MutableList<LastAddressEntity> = mutableListOf()
    private var loaded = false
    
    /**
     * Converts a stored row into an entity; an absent user or pick-up location stays null, and an
     * addressLoc that does not parse becomes 0.0, 0.0.
     */
    private fun LastAddress.mapToAddress(): LastAddressEntity {
        return LastAddressEntity(
            id = id,
            addressKind = AddressKind.fromName(kind),
            userLocation = userLoc?.let { LatLng.parseLatLng(it) },
            pickUpLocation = pickUpLoc?.let { LatLng.parseLatLng(it) },
            countUses = countUses,
            addressName = addressName,
            addressHighway = addressHighway,
            addressHouse = addressHouse,
            addressEnter = addressEnter,
            addressLoc = LatLng.parseLatLng(addressLoc) ?: LatLng(0.0, 0.0),
            addressItemType = SearchItemType.fromValue(addressItemType)
        )
    }
    
    override suspend fun getAddresses(): List<LastAddressEntity> {
        if (!loaded) {
            try {
                database.getAll().map { db -> db.mapToAddress() }.also {
                    loaded = true
                    addresses = it.toMutableList()
                }
            } catch (e: Exception) {
                Logger.logError(e)
                return emptyList()
            }
        }
        // Returns a copy so callers cannot change the cache.
        return addresses.toList()
    }
    
    override suspend fun updateAddress(address: LastAddressEntity) {
        try {
            if (!loaded) getAddresses()
            val index = addresses.indexOfFirst { it.id == address.id }
            // The new count is one more than the cached entry's: cached 3 gives 4, while an id not
            // in the cache gives 1.
            val countUses = (addresses.getOrNull(index)?.countUses ?: 0) + 1
            
            // If put throws, the cache below is left as it was and the error is only logged.
            database.put(
                LastAddress(
                    id = address.id,
                    kind = address.addressKind?.name ?: "",
                    userLoc = address.userLocation?.toString(),
                    pickUpLoc = address.pickUpLocation?.toString(),
                    countUses = countUses,
                    addressName = address.addressName,
                    addressHighway = address.addressHighway,
                    addressHouse = address.addressHouse,
                    addressEnter = address.addressEnter,
                    addressLoc = address.addressLoc.toString(),
                    addressItemType = address.addressItemType.name
                )
            )
            // An id not yet cached gives index -1, so no item matches and the new address is
            // appended to the cache.
            addresses = addresses.mapIndexed { idx, item ->
                if (idx == index) address.copy(countUses = countUses)
                else item
            }.toMutableList()
            if (index == -1) addresses.add(address.copy(countUses = countUses))
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }
    
    override suspend fun clearAddresses() {
        try {
            database.clear()
        } catch (e: Exception) {
            Logger.logError(e)
        }
        // Reset even when the database clear fails; loaded set to false makes the next read query
        // the database again.
        addresses = mutableListOf()
        loaded = false
    }
}
