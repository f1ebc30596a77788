/*
 * MapItem that also exposes a read-only LatLng position.
 */
package app.map.model

import tgf.core.common.map.LatLng

interface MapPositioned : MapItem {
    val position: LatLng
}
