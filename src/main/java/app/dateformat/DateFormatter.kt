/*
 * Formats Calendar values and parses strings into a Calendar or epoch millis with one
 * SimpleDateFormat pattern set at construction. Each call builds or clones its own
 * SimpleDateFormat, so no call changes the shared formatter's time zone. Parse failures are caught
 * and returned as null.
 */
package app.dateformat

import daytime.TimeOfDayUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats and parses dates with a fixed pattern.
 */
class DateFormatter(
    private val format: String,
    locale: Locale = Locale.getDefault(),
) {
    private val formatter = SimpleDateFormat(format, locale)

    private fun Date.toCalendar(timeZone: TimeZone? = null): Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        if (timeZone != null) {
            calendar.timeZone = timeZone
        }
        return calendar
    }

    fun format(
        date: Calendar,
        timeZone: TimeZone?,
        locale: Locale = Locale.getDefault(),
    ): String {
        // A new formatter per call applies the given locale; without a timeZone the calendar's own
        // zone is used.
        val newFormat = SimpleDateFormat(format, locale)
        newFormat.timeZone = timeZone ?: date.timeZone
        return newFormat.format(date.time)
    }

    fun parse(text: String, timeZone: TimeZone? = null): Calendar? {
        // A null timeZone keeps the cloned formatter's default zone for parsing.
        val newFormat = formatter.clone() as SimpleDateFormat
        if (timeZone != null) {
            newFormat.timeZone = timeZone
        }
        return runCatching {
            // With a null timeZone the returned Calendar keeps the default zone from
            // Calendar.getInstance.
            newFormat.parse(text).toCalendar(timeZone)
        }.getOrNull()
    }

    fun parseToMillis(text: String, timeZone: TimeZone? = null): Long? {
        val newFormat = formatter.clone() as SimpleDateFormat
        if (timeZone != null) {
            newFormat.timeZone = timeZone
        }
        return runCatching { newFormat.parse(text)?.time }.getOrNull()
    }

    fun parse(text: String, timeZoneOffsetMinutes: Int): Calendar? {
        val newFormat = formatter.clone() as SimpleDateFormat
        // The minute offset becomes a zone used both for parsing and for the returned Calendar.
        newFormat.timeZone = TimeOfDayUtils.getTimeZoneForOffset(timeZoneOffsetMinutes)
        return runCatching {
            newFormat.parse(text)?.toCalendar(newFormat.timeZone)
        }.getOrNull()
    }
}
