/*
 * Contract for loading, clearing and saving recently used addresses, with every call suspending.
 */
package cyralia

import app.address.entity.LastAddressEntity

interface LastAddressStore {
    suspend fun loadAddresses(): List<LastAddressEntity>
    suspend fun clearAddresses()
    suspend fun saveAddress(address: LastAddressEntity)
}
