/*
 * Marker settings: a bitmap icon drawn at a position using an anchor.
 */
package app.map.model

import android.graphics.Bitmap
import app.graphics.Anchor2
import tgf.core.common.map.LatLng

data class LiteMapMarkerOptions(val icon: Bitmap, val position: LatLng, val anchor: Anchor2)
