/*
 * Pairs the layered icon to draw with an optional tint colour.
 */
package ko

import map.layers.LayerInfo as CarIcon

data class CarDrawingInfo(
    val carIcon: CarIcon,
    val carColor: Int?
)
