/*
 * Finds the extreme points of a coordinate list in a single pass.
 */
package app.marker

import tgf.core.common.map.LatLng

object BoundsFinder {

    /**
     * Returns the points with minimum latitude, minimum longitude, maximum latitude and maximum
     * longitude, in that order. It returns null for a null list or one with fewer than two points.
     */
    fun findExtremes(list: List<LatLng>?): Array<LatLng>? {
        if (list == null || list.size <= 1) return null
        val first = list[0]
        // All four slots start at the first point. For example, (1,5),(3,2),(0,4) gives
        // [(0,4),(3,2),(3,2),(1,5)].
        val result = arrayOf(first, first, first, first)
        for (i in 1 until list.size) {
            val point = list[i]
            val lat = point.latitude
            if (lat > result[2].latitude) {
                result[2] = point
            } else if (lat < result[0].latitude) {
                result[0] = point
            }
            val lng = point.longitude
            if (lng > result[3].longitude) {
                result[3] = point
            } else if (lng < result[1].longitude) {
                result[1] = point
            }
        }
        return result
    }

}
