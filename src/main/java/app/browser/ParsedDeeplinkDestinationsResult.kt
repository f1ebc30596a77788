/*
 * Holds parsed destination coordinates plus a flag marking corrupted indexes.
 */
package app.browser

import tgf.core.common.map.LatLng

data class ParsedDeeplinkDestinationsResult(val destinations: List<LatLng>, val hasCorruptedIndexes: Boolean)
