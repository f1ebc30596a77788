/*
 * Declares a source of an optional coordinate; null means none is known.
 */
package location6

import tgf.core.common.map.LatLng

interface LatLngProvider {
    fun getLatLng(): LatLng?
}
