/*
 * Turns an optional start and end time into one display string, using localized today, yesterday
 * and tomorrow labels with a time when the start falls on those days. The locale is read once from
 * the resource provider at construction and reused for every format call.
 */
package app.service.di

import app.core.resources.ResourceProvider
import app.datetime.DateFormatUtils as DateFormatter
import com.zennomex.R
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class DateRangeFormatter(private val resourceUtils: ResourceProvider) {

    private val locale: Locale = resourceUtils.getLocale()

    private fun formatDate(date: Calendar, timeZone: TimeZone?): String {
        return DateFormatter.formatFullDateTime(date, timeZone, locale)
    }

    /**
     * A start at or before the epoch counts as unset: only the end is then shown, as a full
     * date-time, and with no end either the result is empty. Otherwise an end adds only its time
     * after " - ", e.g. the today label with the start time followed by the end time.
     */
    fun formatDateRange(startDate: Calendar, endDate: Calendar?, timeZone: TimeZone?): String {
        val sb = StringBuilder()
        if (startDate.timeInMillis > 0L) {
            when {
                DateFormatter.isToday(startDate) -> sb.append(
                    resourceUtils.getFormattedString(
                        R.string.time_today_with_time,
                        DateFormatter.formatTime(startDate, timeZone, locale)
                    )
                )
                DateFormatter.isYesterday(startDate) -> sb.append(
                    resourceUtils.getFormattedString(
                        R.string.time_yesterday_with_time,
                        DateFormatter.formatTime(startDate, timeZone, locale)
                    )
                )
                DateFormatter.isTomorrow(startDate) -> sb.append(
                    resourceUtils.getFormattedString(
                        R.string.time_tomorrow_with_time,
                        DateFormatter.formatTime(startDate, timeZone, locale)
                    )
                )
                else -> sb.append(formatDate(startDate, timeZone))
            }
            if (endDate != null) {
                sb.append(" - ").append(DateFormatter.formatTime(endDate, timeZone, locale))
            }
        } else if (endDate != null) {
            sb.append(formatDate(endDate, timeZone))
        }
        return sb.toString()
    }
}
