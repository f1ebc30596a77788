package app.address2

import app.places.SearchItemType
import tgf.core.addresses.entity.AddressEntity

/**
 * Returns a GEOCODER-typed copy whose details keep only the given label. Entrance, apartment,
 * level, intercom, comment and selected id are all cleared to empty strings.
 */
fun AddressEntity.withLabel(label: String): AddressEntity {
    return copy(
        type = SearchItemType.GEOCODER,
        details = AddressEntity.AddressDetails(
            entrance = "",
            apartment = "",
            level = "",
            intercomCode = "",
            driverComment = "",
            selectedAddressId = "",
            label = label,
        )
    )
}
