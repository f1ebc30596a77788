package app.datetime2

import app.core3.ResourceProvider
import app.res.ResourceIdsExtra
import app.res.ResourceIdsPlurals
import java.util.ArrayList

/**
 * Turns a minute count into days, hours and minutes, either as plural words or as short formatted
 * strings. Parts equal to zero are skipped and the rest are joined by spaces.
 */
object DurationFormatter {
    /**
     * The split for 1530 is 1 day (1530/1440), 1 hour (25 % 24) and 30 minutes. Zero or negative
     * input has no positive part, so it is shown as one minute and the output is never empty.
     */
    private fun splitMinutes(minutes: Int): IntArray {
        val days: Int = minutes / 24 / 60
        val hours: Int = minutes / 60 % 24
        var mins: Int = minutes % 60
        if (days <= 0 && hours <= 0 && mins <= 0) {
            mins = 1
        }
        return intArrayOf(days, hours, mins)
    }

    fun formatDurationWords(minutes: Int, resourceUtils: ResourceProvider): String {
        val result: MutableList<String> = ArrayList<String>()
        val mins: IntArray = splitMinutes(minutes)
        if (mins[0] > 0) {
            result.add(resourceUtils.getQuantityString2(ResourceIdsPlurals.days, mins[0]))
        }
        if (mins[1] > 0) {
            result.add(resourceUtils.getQuantityString2(ResourceIdsPlurals.hours, mins[1]))
        }
        if (mins[2] > 0) {
            result.add(resourceUtils.getQuantityString2(ResourceIdsPlurals.minutes, mins[2]))
        }
        return result.joinToString(" ")
    }

    /**
     * Uses the same split as formatDurationWords, but fills formatted short strings with the
     * numbers instead of plural resources.
     */
    fun formatDurationCompact(minutes: Int, resourceUtils: ResourceProvider): String {
        val result: MutableList<String> = ArrayList<String>()
        val mins: IntArray = splitMinutes(minutes)
        val days: Int = mins[0]
        val hours: Int = mins[1]
        val mins1: Int = mins[2]
        if (days > 0) {
            result.add(resourceUtils.getFormattedString(ResourceIdsExtra.durationDaysShort, days))
        }
        if (hours > 0) {
            result.add(resourceUtils.getFormattedString(ResourceIdsExtra.durationHoursShort, hours))
        }
        if (mins1 > 0) {
            result.add(resourceUtils.getFormattedString(ResourceIdsExtra.durationMinutesShort, mins1))
        }
        return result.joinToString(" ")
    }
}
