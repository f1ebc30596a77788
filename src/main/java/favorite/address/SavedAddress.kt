/*
 * Plain holder for a saved address with coordinates and text parts; note stays private to the
 * class.
 */
package favorite.address

import app.places.AddressType
import tgf.core.common.map.LatLng

class SavedAddress(
    val id: Long,
    val name: String,
    val location: LatLng,
    val address: String,
    val house: String,
    val enter: String,
    val addressParent: String,
    private val note: String,
    val type: AddressType
)
