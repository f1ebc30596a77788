/*
 * Holds one favorite address as an id, name, coordinates, address text, house, entrance, parent
 * address and place type.
 */
package address.favorite

import app.places.AddressType as FavoriteAddressType
import tgf.core.common.map.LatLng

class FavoriteAddress(
        val id: Long,
        val name: String,
        val location: LatLng,
        val address: String,
        val house: String,
        val enter: String,
        val addressParent: String,
        private val note: String,
        val type: FavoriteAddressType
)
