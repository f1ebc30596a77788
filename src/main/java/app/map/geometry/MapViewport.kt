/*
 * These map extensions read the visible bounds only when my-location is on, and build adjusted
 * copies of logo params with a new top inset or shifted margins.
 */
package app.map.geometry

import app.map.model.MapLogoParams
import mapcore.MapController
import tgf.map.base.model.MapLatLngBounds

fun MapController.visibleBoundsOrNull(): MapLatLngBounds? {
    // The result is null whenever my-location is disabled, whatever the bounds are.
    return if (this.isMyLocationEnabled()) this.getVisibleBounds() else null
}

fun MapLogoParams.withTopInset(topInsets: Int): MapLogoParams {
    // Replaces topInsets outright, and copy keeps every other field.
    return this.copy(topInsets = topInsets)
}

fun MapLogoParams.withInsets(
    leftOffset: Int = 0,
    topOffset: Int = 0,
    rightOffset: Int = 0,
    bottomOffset: Int = 0
): MapLogoParams {
    // Offsets add to the existing margins: leftMargin 8 with leftOffset 4 gives 12, and a default
    // of 0 leaves that side unchanged.
    return this.copy(
        leftMargin = this.leftMargin + leftOffset,
        topMargin = this.topMargin + topOffset,
        rightMargin = this.rightMargin + rightOffset,
        bottomMargin = this.bottomMargin + bottomOffset
    )
}
