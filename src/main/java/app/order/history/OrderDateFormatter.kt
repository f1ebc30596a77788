/*
 * Builds a display string for an order's date range, using today, yesterday or tomorrow labels
 * where they apply.
 */
package app.order.history

import app.core3.ResourceProvider
import app.datetime2.DateTimeUtils
import com.zennomex.R
import java.util.Calendar
import java.util.TimeZone

class OrderDateFormatter(
    private val resourceUtils: ResourceProvider
) {

    /**
     * Read once at construction, so this instance keeps using the locale that was current then.
     */
    private val locale = resourceUtils.getLocale()

    fun formatDateRange(startDate: Calendar, endDate: Calendar?, timeZone: TimeZone?): String {
        var dateStr = ""
        // A start at or before the epoch counts as absent: only endDate is then shown, as a full
        // date, and with no endDate the result is an empty string.
        if ((startDate.timeInMillis > 0)) {
            dateStr += when {
                DateTimeUtils.isToday(startDate) -> resourceUtils.getFormattedString(
                    R.string.time_today_with_time,
                    DateTimeUtils.formatTime(startDate, timeZone, locale)
                )
                DateTimeUtils.isYesterday(startDate) -> resourceUtils.getFormattedString(
                    R.string.time_yesterday_with_time,
                    DateTimeUtils.formatTime(startDate, timeZone, locale)
                )
                DateTimeUtils.isTomorrow(startDate) -> resourceUtils.getFormattedString(
                    R.string.time_tomorrow_with_time,
                    DateTimeUtils.formatTime(startDate, timeZone, locale)
                )
                else -> formatDate(startDate, timeZone)
            }
            // Appends the end time only. For example, a start today yields the today label with
            // its time, followed by " - " and the end time.
            if (endDate != null) {
                dateStr += " - ${DateTimeUtils.formatTime(endDate, timeZone, locale)}"
            }
        } else if (endDate != null) {
            dateStr += formatDate(endDate, timeZone)
        }
        return dateStr
    }

    private fun formatDate(date: Calendar, timeZone: TimeZone?): String {
        return DateTimeUtils.formatFullDate(date, timeZone, locale)
    }

}
