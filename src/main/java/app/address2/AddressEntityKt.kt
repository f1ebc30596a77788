package app.address2

import app.places.SearchItemType
import tgf.core.addresses.entity.AddressEntity

/**
 * Returns a GEOCODER-typed copy whose details keep only the given label; the other detail fields
 * are all cleared to empty strings.
 */
fun AddressEntity.withLabel(label: String): AddressEntity {
    return copy(
        itemType = SearchItemType.GEOCODER,
        // The label is the address's title (details.name, sent as the order's address title).
        details = AddressEntity.AddressDetails(
            lang = "",
            highway = "",
            house = "",
            enter = "",
            info = "",
            name = label,
            parent = "",
        )
    )
}
