/*
 * Describes one map marker by its bitmap icon, position and anchor.
 */
package map.options

import android.graphics.Bitmap
import app.graphics.Anchor2
import tgf.core.common.map.LatLng

data class LiteMapMarkerOptions(
    val icon: Bitmap,
    val position: LatLng,
    val anchor: Anchor2,
)
