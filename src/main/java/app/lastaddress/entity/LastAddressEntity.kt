/*
 * Holds one saved address as an immutable value with its kind, user and pick-up coordinates,
 * display parts, location, search item type and use count.
 */
package app.lastaddress.entity

import app.places.SearchItemType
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
  val addressItemType: SearchItemType
)
