/*
 * Holds a success flag alongside a list of address entities.
 */
package address.favorite

import tgf.core.addresses.entity.AddressEntity

data class FavoriteAddressesEntity(
    val success: Boolean,
    val addresses: List<AddressEntity>
)
