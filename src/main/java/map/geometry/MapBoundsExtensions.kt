/*
 * Small map layout helpers: visible bounds are read only once the controller reports ready, giving
 * null before that, and logo parameters are adjusted through copy.
 */
package map.geometry

import app.map.base.MapController
import app.map2.MapLogoParams
import tgf.map.base.model.MapLatLngBounds

fun MapController.visibleBoundsOrNull(): MapLatLngBounds? = if (isReady()) getLatLngBounds() else null

fun MapLogoParams.withTopInset(topInsets: Int): MapLogoParams = copy(topInsets = topInsets)

/**
 * Offsets add to the current margins rather than replace them, e.g. leftMargin 16 with leftOffset
 * 8 gives 24, and omitted sides keep their margin.
 */
fun MapLogoParams.applyPadding(
    leftOffset: Int = 0,
    topOffset: Int = 0,
    rightOffset: Int = 0,
    bottomOffset: Int = 0
): MapLogoParams {
    return copy(
        leftMargin = leftMargin + leftOffset,
        topMargin = topMargin + topOffset,
        rightMargin = rightMargin + rightOffset,
        bottomMargin = bottomMargin + bottomOffset
    )
}
