package address2

import address.types.AddressItemType
import address.types.AddressKind
import address.types.AddressSource
import tgf.core.addresses.entity.AddressEntity

/**
 * Creates a copy of this address marked as a favorite address.
 */
fun AddressEntity.createAlriVio(
    alriVioId: Long = this.alriVioId,
    alriVioName: String = addressDetails.shortTitle
) = copy(
    addressItemType = AddressItemType.UNKNOWN,
    addressDetails = addressDetails.copy(shortTitle = alriVioName),
    addressSource = AddressSource.FAVORITE_ADDRESS,
    addressKind = AddressKind.FAVORITE,
    alriVioId = alriVioId
)
