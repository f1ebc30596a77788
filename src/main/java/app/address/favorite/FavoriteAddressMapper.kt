/*
 * Turns an address into a favorite-address entry. The copy gets favorite source and origin, an
 * unknown item type, and the given id and name.
 */
package app.address.favorite

import app.places.OriginType
import app.places.PlaceSourceType
import app.places.SearchItemType
import tgf.core.addresses.entity.AddressEntity

/**
 * With no arguments, this keeps the current id and name and only resets source, origin and item
 * type.
 */
fun AddressEntity.withFavoriteAddress(favoriteAddressId: Long = this.favoriteAddressId,
                                      favoriteAddressName: String = details.name): AddressEntity {
    return copy(
            source = PlaceSourceType.FAVORITE_ADDRESS,
            spec = OriginType.FAVORITE,
            favoriteAddressId = favoriteAddressId,
            itemType = SearchItemType.UNKNOWN,
            details = details.copy(name = favoriteAddressName)
    )
}
