/*
 * Declares a camera-update subtype with zoom and latLng properties and a protected constructor.
 */
package app.map.model

import tgf.core.common.map.LatLng

class NewLatLng protected constructor() : CameraUpdate2() {

    val zoom: Float get() = throw NullPointerException()

    val latLng: LatLng get() = throw NullPointerException()

}
