package order.deeplink.model

import tgf.core.common.map.LatLng

/** A point of a map link: given by its coordinates, or only by its text (a place name). */
sealed class DeeplinkPoint

/** [latLng] is null when the link's coordinates do not parse; [label] is the place name given with them, if any. */
class CoordinatesPoint(val latLng: LatLng?, val label: String? = null) : DeeplinkPoint()

class TextPoint(val text: String) : DeeplinkPoint()

/** The pickup and the destination of a Google Maps route link; either may be missing. */
class DeeplinkPoints(val pickUp: DeeplinkPoint?, val destination: DeeplinkPoint?)
