/*
 * Declares a CameraUpdate2 subtype, built only from subclasses, that exposes zoom and coordinate
 * getters.
 */
package app.map2

import tgf.core.common.map.LatLng

class CameraUpdateStub protected constructor(
) : CameraUpdate2() {
    fun getZoom(): Float {
        throw NullPointerException()
    }

    fun getLatLng(): LatLng {
        throw NullPointerException()
    }
}
