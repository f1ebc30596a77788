/*
 * Holds one past address record: its optional kind, user and pick-up locations, a use count, the
 * address text parts, and the required coordinates and search item type.
 */
package app.address.entity

import app.places.SearchItemType as AddressItemType
import tgf.core.addresses.entity.AddressKind
import tgf.core.common.map.LatLng

data class LastAddressEntity(
    val id: String,
    val addressKind: AddressKind?,
    val userLocation: LatLng?,
    val pickUpLocation: LatLng?,
    val countUses: Int,

    val addressName: String,
    val addressHighway: String,
    val addressHouse: String,
    val addressEnter: String,

    val addressLoc: LatLng,
    val addressItemType: AddressItemType,
)
