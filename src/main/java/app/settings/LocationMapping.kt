package app.settings

import app.prefs.GeoPoint2
import tgf.core.common.map.LatLng

/**
 * Mapping from GeoPoint2 to LatLng
 */
fun GeoPoint2.toLatLng(): LatLng = LatLng(latitude, longitude)
