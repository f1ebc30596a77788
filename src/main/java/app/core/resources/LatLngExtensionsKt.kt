/*
 * Formats a LatLng as latitude and longitude in parentheses, separated by a comma with no space.
 */
package app.core.resources

import tgf.core.common.map.LatLng

fun LatLng.toCoordinateString(): String = "($latitude,$longitude)"
