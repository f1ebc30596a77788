package app.address.suggest

import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind

/**
 * Saved Address implementation (favorite address / home / job).
 *
 * PROPERTIES:
 * - title: title text
 * - subtitle: subtitle text
 * - addressType: item type
 * - address: full address entity
 * - userAddressType: user address type
 * - distanceKm: distance to the address in kilometers
 * - addressKind: kind of the address
 */
public class SavedAddressItem(
    title: String?,
    subtitle: String?,
    addressType: AddressItem.AddressType,
    public val address: AddressEntity?,
    public val userAddressType: Int?,
    distanceKm: Double?,
    addressKind: AddressKind? = null
) : AddressItem(
    title,
    subtitle,
    addressType,
    distanceKm,
    addressKind
)
