package favorite.addresses.result

import tgf.core.addresses.entity.AddressEntity

/**
 * The client's favourite addresses as FavoriteAddressesInteractor publishes them: whether the last load
 * succeeded, and the addresses (empty when it failed or after a clear).
 */
class AddressesResult(
    val isSuccess: Boolean,
    val addresses: List<AddressEntity>
)
