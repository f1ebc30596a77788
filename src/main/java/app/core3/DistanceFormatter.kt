/*
 * Turns a distance in meters into a localized string in meters or kilometers, with less precision
 * as the distance grows.
 */
package app.core3

import app.res.ResourceIdsExtra
import kotlin.math.max

object DistanceFormatter {

    fun formatDistance(
        resourceUtils: ResourceProvider,
        meters: Int?,
        minMeters: Int = 10,
    ): String {
        // Null meters give an empty string.
        val distance = meters ?: return ""

        return when {
            distance >= 500_000 ->
                resourceUtils.getFormattedString(
                    ResourceIdsExtra.formatKilometers,
                    "> 500",
                )

            // Whole kilometers, truncated: 75_900 gives "75".
            distance >= 50_000 ->
                resourceUtils.getFormattedString(
                    ResourceIdsExtra.formatKilometers,
                    (distance / 1000).toString(),
                )

            // One decimal in the default locale: 12_345 gives "12.3".
            distance in 1000..49_999 ->
                resourceUtils.getFormattedString(
                    ResourceIdsExtra.formatKilometers,
                    "%.1f".format(distance.toDouble() / 1000),
                )

            // Values of 10 or less, including zero and negatives, skip this branch and are raised
            // to minMeters, so 5 gives 10.
            distance in 11..999 ->
                resourceUtils.getFormattedString(
                    ResourceIdsExtra.formatMeters,
                    distance.toString(),
                )

            else ->
                resourceUtils.getFormattedString(
                    ResourceIdsExtra.formatMeters,
                    max(minMeters, distance).toString(),
                )
        }
    }
}
