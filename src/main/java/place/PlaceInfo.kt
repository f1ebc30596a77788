/*
 * Read-only description of a place: its title, address, country and coordinates.
 */
package place

import tgf.core.common.map.LatLng

interface PlaceInfo {

    val title: String
    val address: String
    val country: String
    val latLng: LatLng

}
