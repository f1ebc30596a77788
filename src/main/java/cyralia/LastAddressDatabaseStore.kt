/*
 * Keeps recently used addresses in a database through its DAO and mirrors them in an in-memory
 * list. loadAddresses reads the database once, then returns copies of the cache until
 * clearAddresses resets it. saveAddress writes a row and updates the cache with an incremented use
 * count. Exceptions from the database are logged and swallowed, so callers get an empty list or an
 * unchanged cache instead of an error.
 */
package cyralia

import favorite.address.SavedAddress
import addresstypes.AddressItemType
import app.address.entity.LastAddressEntity
import logging.Logger
import tgf.core.addresses.entity.AddressKind
import tgf.core.common.map.LatLng
import tgf.core.last.addresses.data.db.LastAddressesDatabase

internal class LastAddressDatabaseStore(database: LastAddressesDatabase) : LastAddressStore {

    private val dao = database.lastAddressesDao()
    private var cachedAddresses: List<LastAddressEntity> = mutableListOf()
    /**
     * Stays false after a failed load, so the next loadAddresses call queries the database again.
     */
    private var loaded = false

    /**
     * An addressLoc that does not parse falls back to LatLng(0.0, 0.0), while null user and pickup
     * locations stay null.
     */
    private fun SavedAddress.toAddress() = LastAddressEntity(
        id = id,
        addressKind = AddressKind.fromString(addressKindString),
        userLocation = userLocation?.let { LatLng.parse(it) },
        pickUpLocation = pickUpLocation?.let { LatLng.parse(it) },
        countUses = countUses,
        addressName = addressName,
        addressHighway = addressHighway,
        addressHouse = addressHouse,
        addressEnter = addressEnter,
        addressLoc = LatLng.parse(addressLoc) ?: LatLng(0.0, 0.0),
        addressItemType = AddressItemType.fromString(addressItemType)
    )

    override suspend fun loadAddresses(): List<LastAddressEntity> {
        // toList hands out a copy, so callers never hold the cache list itself.
        return if (loaded) cachedAddresses.toList() else {
            try {
                val addresses = dao.getAll().map { it.toAddress() }
                loaded = true
                cachedAddresses = addresses
                addresses
            } catch (e: Exception) {
                Logger.logException(e)
                emptyList()
            }
        }
    }

    override suspend fun clearAddresses() {
        try {
            dao.clear()
        } catch (e: Exception) {
            Logger.logException(e)
        }
        // The cache is reset even when dao.clear throws, so the next load rereads whatever the
        // database holds.
        cachedAddresses = emptyList()
        loaded = false
    }

    override suspend fun saveAddress(address: LastAddressEntity) {
        try {
            val position = cachedAddresses.indexOfFirst { it.id == address.id }
            // The use count comes from the cache, not from the database: a cached count of 3 is
            // saved as 4, and an id not yet cached, including before any load, starts at 1.
            val countUses = 1 + (if (position != -1) cachedAddresses[position].countUses else 0)
            dao.add(
                SavedAddress(
                    id = address.id,
                    addressKindString = address.addressKind?.name ?: "",
                    userLocation = address.userLocation?.toString(),
                    pickUpLocation = address.pickUpLocation?.toString(),
                    countUses = countUses,
                    addressName = address.addressName,
                    addressHighway = address.addressHighway,
                    addressHouse = address.addressHouse,
                    addressEnter = address.addressEnter,
                    addressLoc = address.addressLoc.toString(),
                    addressItemType = address.addressItemType.name
                )
            )
            // Replaces an entry already in the cache. Position -1 means the id is not cached, so
            // the saved entry is appended to the list.
            cachedAddresses = if (position == -1) cachedAddresses + address.copy(countUses = countUses)
            else cachedAddresses.mapIndexed { index, value ->
                if (index == position) address.copy(countUses = countUses)
                else value
            }
        } catch (e: Exception) {
            // When dao.add throws, the cache assignment is skipped, so the cache keeps its
            // previous contents.
            Logger.logException(e)
        }
    }
}
