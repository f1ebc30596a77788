/*
 * Pairs the icon layers to draw with an optional tint colour; a null colour means no tint.
 */
package app.car.drawing

import map.layers.LayerInfo

data class CarDrawingInfo(
    val carIcon: LayerInfo,
    val carColor: Int?,
)
