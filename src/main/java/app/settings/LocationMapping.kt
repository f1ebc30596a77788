package app.settings

import app.prefs.LocationPrefValue as GeoPoint2
import tgf.core.common.map.LatLng

/**
 * Mapping from GeoPoint2 to LatLng
 */
fun GeoPoint2.toLatLng(): LatLng = LatLng(latitude, longitude)
