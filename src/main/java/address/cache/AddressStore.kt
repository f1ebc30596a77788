/*
 * Contract for storing, listing and clearing LastAddress entries.
 */
package address.cache

import app.lastaddress.LastAddress

internal interface AddressStore {
    fun add(entity: LastAddress)
    fun getAll(): List<LastAddress>
    fun clear()
}
