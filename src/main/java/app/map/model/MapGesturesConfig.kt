/*
 * Immutable set of four flags that switch scroll, rotate, zoom and tilt gestures on a map, with
 * shared presets kept in the companion object.
 */
package app.map.model

data class MapGesturesConfig(
    val isScrollGesturesEnabled: Boolean,
    val isRotateGesturesEnabled: Boolean,
    val isZoomGesturesEnabled: Boolean,
    val isTiltGesturesEnabled: Boolean
) {
    /**
     * The presets never enable rotate or tilt. They differ only in scroll and zoom and cover all
     * four combinations of those two flags.
     */
    companion object {
        val scrollAndZoom = MapGesturesConfig(
            isScrollGesturesEnabled = true,
            isRotateGesturesEnabled = false,
            isZoomGesturesEnabled = true,
            isTiltGesturesEnabled = false
        )

        val scrollOnly = MapGesturesConfig(
            isScrollGesturesEnabled = true,
            isRotateGesturesEnabled = false,
            isZoomGesturesEnabled = false,
            isTiltGesturesEnabled = false
        )

        val zoomOnly = MapGesturesConfig(
            isScrollGesturesEnabled = false,
            isRotateGesturesEnabled = false,
            isZoomGesturesEnabled = true,
            isTiltGesturesEnabled = false
        )

        /**
         * Disables every gesture, and as a data class it equals any other config whose four flags
         * are all false.
         */
        val none = MapGesturesConfig(
            isScrollGesturesEnabled = false,
            isRotateGesturesEnabled = false,
            isZoomGesturesEnabled = false,
            isTiltGesturesEnabled = false
        )
    }
}
