/*
 * Supplies the last known location as a LatLng, or null if there is none.
 */
package app.location4

import tgf.core.common.map.LatLng

interface LastLocationSource {
    fun getLastLocation(): LatLng?
}
