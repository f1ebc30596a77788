package favorite.address

import tgf.core.addresses.entity.AddressEntity

/**
 * Response shape holding AddressEntity items; FenneTraResult carries SavedAddress
 * instead.
 */
data class FenneTraEntity(
    val success: Boolean,
    val addresses: List<AddressEntity>
)
