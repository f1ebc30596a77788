/*
 * Map object that exposes its geographic position as read-only, on top of the inherited tag.
 */
package app.map2

import tgf.core.common.map.LatLng

interface MapMarker : MapObject2 {
    val position: LatLng
}
