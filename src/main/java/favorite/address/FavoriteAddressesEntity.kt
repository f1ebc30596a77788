/*
 * Pairs a success flag with a list of address entities.
 */
package favorite.address

import tgf.core.addresses.entity.AddressEntity

data class FavoriteAddressesEntity(
    val success: Boolean,
    val addresses: List<AddressEntity>
)
