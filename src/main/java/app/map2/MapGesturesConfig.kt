/*
 * Holds which map gestures are enabled and offers shared presets. Every preset turns rotate and
 * tilt off and varies only scroll and zoom.
 */
package app.map2

data class MapGesturesConfig(
    val isScrollGesturesEnabled: Boolean,
    val isRotateGesturesEnabled: Boolean,
    val isZoomGesturesEnabled: Boolean,
    val isTiltGesturesEnabled: Boolean,
) {

    /**
     * Presets are shared instances; use copy() to derive a variant with one flag changed.
     */
    companion object {
        val scrollAndZoom = MapGesturesConfig(
            isScrollGesturesEnabled = true,
            isRotateGesturesEnabled = false,
            isZoomGesturesEnabled = true,
            isTiltGesturesEnabled = false,
        )

        /**
         * Allows panning while pinch zoom gestures are off.
         */
        val scrollOnly = MapGesturesConfig(
            isScrollGesturesEnabled = true,
            isRotateGesturesEnabled = false,
            isZoomGesturesEnabled = false,
            isTiltGesturesEnabled = false,
        )

        /**
         * Allows pinch zoom while the map cannot be dragged.
         */
        val zoomOnly = MapGesturesConfig(
            isScrollGesturesEnabled = false,
            isRotateGesturesEnabled = false,
            isZoomGesturesEnabled = true,
            isTiltGesturesEnabled = false,
        )

        /**
         * All four flags are false, so the map reacts to none of these gestures.
         */
        val none = MapGesturesConfig(
            isScrollGesturesEnabled = false,
            isRotateGesturesEnabled = false,
            isZoomGesturesEnabled = false,
            isTiltGesturesEnabled = false,
        )
    }
}
