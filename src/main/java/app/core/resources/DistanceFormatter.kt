/*
 * Turns a distance in meters into a meters or kilometers string through ResourceProvider, using
 * coarser precision as the distance grows.
 */
package app.core.resources

import kotlin.math.max
import localization.StringRes

object DistanceFormatter {
    /**
     * Null gives an empty string. For example, 1234 passes "1.2" (in the default locale's decimal
     * format) to distanceKm, 75400 passes "75", and 600000 passes "> 500". Values of 10 or less
     * fall to max(minDistance, distance), so with the default minimum 5 shows as 10 meters.
     */
    fun formatDistance(resourceUtils: ResourceProvider, distance: Int?, minDistance: Int = 10): String {
        return distance?.let {
            when {
                distance >= 500_000 -> resourceUtils.getFormattedString(StringRes.distanceKm, "> 500")
                distance >= 50_000 -> resourceUtils.getFormattedString(StringRes.distanceKm, (distance / 1_000).toString())
                IntRange(1_000, 49_999).contains(distance) -> resourceUtils.getFormattedString(StringRes.distanceKm, String.format("%.1f", distance / 1000.0))
                IntRange(11, 999).contains(distance) -> resourceUtils.getFormattedString(StringRes.distanceMeters, distance.toString())
                else -> resourceUtils.getFormattedString(StringRes.distanceMeters, max(minDistance, distance).toString())
            }
        } ?: ""
    }
}
