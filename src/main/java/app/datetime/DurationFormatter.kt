/*
 * Turns a minute count into text of days, hours and minutes, leaving out parts that are zero or
 * less. Both public methods share splitDuration: the short form uses plural resources and the long
 * form uses formatted string resources.
 */
package app.datetime

import app.core.resources.ResourceProvider
import resources.PluralRes
import resources.StringRes

object DurationFormatter {
    fun formatDurationShort(minutes: Int, resourceUtils: ResourceProvider): String {
        val durationList = mutableListOf<String>()
        val (days, hours, mins) = splitDuration(minutes)
        if (days > 0)
            durationList += resourceUtils.getPluralString(PluralRes.days, days)
        if (hours > 0)
            durationList += resourceUtils.getPluralString(PluralRes.hours, hours)
        if (mins > 0)
            durationList += resourceUtils.getPluralString(PluralRes.minutes, mins)
        return durationList.joinToString(" ")
    }

    fun formatDurationLong(minutes: Int, resourceUtils: ResourceProvider): String {
        val durationList = mutableListOf<String>()

        val (days, hours, mins) = splitDuration(minutes)
        if (days > 0)
            durationList += resourceUtils.getFormattedString(StringRes.durationDays, days)
        if (hours > 0)
            durationList += resourceUtils.getFormattedString(StringRes.durationHours, hours)
        if (mins > 0)
            durationList += resourceUtils.getFormattedString(StringRes.durationMinutes, mins)

        return durationList.joinToString(" ")
    }

    /**
     * For 1,500 minutes this gives days 1, hours 25 % 24 = 1 and minutes 0, so the text has only a
     * day part and an hour part. The joined text is never empty, because the three parts cannot
     * all be dropped.
     */
    private fun splitDuration(_min: Int): IntArray {
        val days = _min / 24 / 60
        val hours = _min / 60 % 24
        // At least one minute is reported when days, hours and minutes are all zero or less.
        val min = _min % 60
        return intArrayOf(days, hours, if (days <= 0 && hours <= 0 && min <= 0) 1 else min)
    }
}
