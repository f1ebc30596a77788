/*
 * Formats as "(lat,lon)" with no space, for example "(55.7,37.6)".
 */
package app.core3

import tgf.core.common.map.LatLng

fun LatLng.toCoordinateString(): String {
    return "($latitude,$longitude)"
}
