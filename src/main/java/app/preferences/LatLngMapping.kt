/*
 * Converts a stored location preference into a map LatLng from its latitude and longitude.
 */
package app.preferences

import app.prefs.LocationPrefValue
import tgf.core.common.map.LatLng

fun LocationPrefValue.toLatLng() = LatLng(latitude, longitude)
