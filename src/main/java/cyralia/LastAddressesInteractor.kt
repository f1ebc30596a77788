/*
 * Declares how recently used addresses are recorded, loaded per optional address kind, and cleared
 * at logout.
 */
package cyralia

import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.common.map.LatLng

interface LastAddressesInteractor {
    suspend fun processLogout()
    suspend fun add(addressKind: AddressKind, userLocation: LatLng, pickUpLocation: LatLng, address: AddressEntity)
    suspend fun load(addressKind: AddressKind?): List<AddressEntity>
}
