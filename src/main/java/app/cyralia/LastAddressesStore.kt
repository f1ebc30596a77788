/*
 * Contract for reading, recording use of, and clearing recently used addresses.
 */
package app.cyralia

import app.lastaddress.entity.LastAddressEntity

interface LastAddressesStore {
    
    suspend fun getAddresses(): List<LastAddressEntity>
    
    suspend fun updateAddress(address: LastAddressEntity)
    
    suspend fun clearAddresses()
    
}
