package address2

import address.types.AddressItemType
import address.types.AddressKind
import address.types.AddressSource
import tgf.core.addresses.entity.AddressEntity

/**
 * Creates a copy of this address marked as a favorite address.
 */
fun AddressEntity.createFavoriteAddress(
    favoriteAddressId: Long = this.favoriteAddressId,
    favoriteAddressName: String = addressDetails.shortTitle
) = copy(
    addressItemType = AddressItemType.UNKNOWN,
    addressDetails = addressDetails.copy(shortTitle = favoriteAddressName),
    addressSource = AddressSource.FAVORITE_ADDRESS,
    addressKind = AddressKind.FAVORITE,
    favoriteAddressId = favoriteAddressId
)
