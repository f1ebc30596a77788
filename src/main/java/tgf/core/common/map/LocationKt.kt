/*
 * Copies an Android Location's latitude and longitude into a LatLng.
 */
package tgf.core.common.map

import android.location.Location

fun Location.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}
