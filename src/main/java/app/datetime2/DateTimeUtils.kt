/*
 * Provides locale- and timezone-aware date and time formatting on top of DateFormatter, plus
 * simple day, month and year checks. The two schedule methods build a time or a time range, then
 * ask DayPeriodHelper how the date relates to the ServerTimeClock calendar and pick a "today" or
 * "tomorrow" resource string, falling back to an explicit date otherwise. The end of a range is
 * always the start plus scheduledOrderIntervalMs. Most patterns are shared fields, while
 * formatDayOfMonth and formatMonthName build a new formatter on each call.
 */
package app.datetime2

import android.app.AlarmManager
import android.text.format.DateUtils
import app.core3.ResourceProvider
import app.daypart.DayPeriodHelper
import app.daypart.RelativeDay
import app.dateformat.DateFormatter
import app.res.ResourceIdsExtra
import app.time.NtpClock as ServerTimeClock
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Formatting util
object DateTimeUtils {
    val fullDateFormat = DateFormatter("EEEE, d MMMM")
    val timeFormat = DateFormatter("HH:mm")
    private val dayMonthFormat = DateFormatter("dd MMMM")
    private val monthFormat = DateFormatter("LLLL")
    private val monthYearFormat = DateFormatter("LLLL yyyy")
    private val yearFormat = DateFormatter("yyyy")
    private val shortDayMonthFormat = DateFormatter("d MMMM")
    private val weekdayDayMonthFormat = DateFormatter("EEE, dd MMMM")
    val fileStampFormat = DateFormatter("ddMMyyy_HHmmss")
    private val timeDottedDateFormat = DateFormatter("HH:mm dd.MM.yyyy")

    @JvmStatic
    fun formatScheduleDate(
        date: Calendar, timeZone: TimeZone?, resourceUtils: ResourceProvider, needShowRangeTime: Boolean,
        scheduledOrderIntervalMs: Long
    ): String {
        val locale: Locale = resourceUtils.getLocale()
        val time2String: String
        // With a range, a start of 14:00 and an interval of 1800000 ms give "14:00–14:30", joined
        // by an en dash; without one, only "14:00" is shown.
        time2String = if (needShowRangeTime) {
            (formatTimestamp(date.getTimeInMillis(), timeZone, locale)
                    + "\u2013"
                    + formatTimestamp(
                date.getTimeInMillis() + scheduledOrderIntervalMs, timeZone, locale
            ))
        } else {
            formatTime(date, timeZone, locale)
        }
        // Today and tomorrow are judged against the ServerTimeClock calendar rather than the
        // device clock.
        val relativeDay: RelativeDay = DayPeriodHelper.getRelativeDay(date, ServerTimeClock.getCalendar())
        when (relativeDay) {
            RelativeDay.TODAY -> return resourceUtils.getFormattedString(
                ResourceIdsExtra.scheduledTodayAt,
                time2String
            )

            RelativeDay.TOMORROW -> return resourceUtils.getFormattedString(
                ResourceIdsExtra.scheduledTomorrowAt,
                time2String
            )

            else -> {
                // Other days read as a weekday, day and month followed by the time string, and the
                // first letter is titlecased because some locales render weekday names in lower
                // case.
                var target = (weekdayDayMonthFormat.format(date, timeZone, locale)
                        + ", " + time2String)
                if (target.length > 0) {
                    // Capitalize the first character for the given locale
                    val firstChar = target.get(0).titlecase(locale)
                    target = firstChar.toString() + target.substring(1)
                }
                return target
            }
        }
    }

    @JvmStatic
    fun formatScheduleLabel(
        date: Calendar, timeZone: TimeZone?, resourceUtils: ResourceProvider, needShowRangeTime: Boolean,
        scheduledOrderIntervalMs: Long
    ): String {
        // Unlike formatScheduleDate, the day label comes from resource strings for every case, and
        // other days get a "d MMMM, " prefix inside scheduleLabelDate.
        var target = formatTimestamp(date.getTimeInMillis(), timeZone, resourceUtils.getLocale())
        if (needShowRangeTime) {
            target += ("\u2013"
                    + formatTimestamp(
                date.getTimeInMillis() + scheduledOrderIntervalMs,
                timeZone,
                resourceUtils.getLocale()
            ))
        }
        val relativeDay: RelativeDay = DayPeriodHelper.getRelativeDay(date, ServerTimeClock.getCalendar())
        when (relativeDay) {
            RelativeDay.TODAY -> return resourceUtils.getFormattedString(
                ResourceIdsExtra.scheduleLabelToday,
                target
            )

            RelativeDay.TOMORROW -> return resourceUtils.getFormattedString(
                ResourceIdsExtra.scheduleLabelTomorrow,
                target
            )

            else -> return resourceUtils.getFormattedString(
                ResourceIdsExtra.scheduleLabelDate,
                (shortDayMonthFormat.format(date, timeZone, resourceUtils.getLocale())
                        + ", " + target)
            )
        }
    }

    @JvmStatic
    fun formatDayOfMonth(date: Calendar, timeZone: TimeZone?, locale: Locale, twoSymbols: Boolean): String {
        // twoSymbols pads single-digit days, so day 5 renders as "05" instead of "5".
        val dayOfMonthFormat = DateFormatter(if (twoSymbols) "dd" else "d")
        return dayOfMonthFormat.format(date, timeZone, locale)
    }

    @JvmStatic
    fun formatMonthName(date: Calendar, timeZone: TimeZone?, locale: Locale, shortType: Boolean): String {
        var target = DateFormatter("MMMM").format(date, timeZone, locale)
        // The short form keeps the first three characters, so "September" becomes "Sep"; names of
        // three characters or fewer are kept whole.
        if (shortType && target.length > 3) {
            target = target.substring(0, 3)
        }
        return target
    }

    @JvmStatic
    fun formatTimestamp(timestamp: Long, timeZone: TimeZone?, locale: Locale): String {
        val calendar: Calendar = Calendar.getInstance()
        // The calendar only carries the instant, and the timeZone argument decides the displayed
        // hour.
        calendar.setTimeInMillis(timestamp)
        return formatTime(calendar, timeZone, locale)
    }

    @JvmStatic
    fun formatTime(date: Calendar, timeZone: TimeZone?, locale: Locale): String {
        return timeFormat.format(date, timeZone, locale)
    }

    @JvmStatic
    fun isToday(date: Calendar): Boolean {
        return DateUtils.isToday(date.getTimeInMillis())
    }

    @JvmStatic
    fun isYesterday(date: Calendar): Boolean {
        // Adding one day (AlarmManager.INTERVAL_DAY) and asking whether the result is today marks
        // the date as yesterday; isTomorrow subtracts a day instead.
        return DateUtils.isToday((date.getTimeInMillis() + AlarmManager.INTERVAL_DAY))
    }

    @JvmStatic
    fun isTomorrow(date: Calendar): Boolean {
        return DateUtils.isToday((date.getTimeInMillis() - AlarmManager.INTERVAL_DAY))
    }

    /**
     * For example, the 7th of September at 14:00 gives "7 Sep, 14:00", with the month cut by
     * formatMonthName's short form.
     */
    fun formatFullDate(date: Calendar, timeZone: TimeZone?, locale: Locale): String {
        val time: String = formatTime(date, timeZone, locale)
        return (formatDayOfMonth(date, timeZone, locale, false) + ' '
                + formatMonthName(date, timeZone, locale, true)
                + ", "
                + time)
    }

    /**
     * Minutes are not wrapped into hours: 125 gives "02:05" and 3700 gives "61:40".
     */
    fun formatDuration(seconds: Long): String {
        val minutes: Long = seconds / 60
        val secondsWithoutMinutes: Long = seconds % 60
        val minutesString: String = minutes.toString().padStart(2, '0')
        val secondsWithoutMinutesString: String = secondsWithoutMinutes.toString().padStart(2, '0')
        return "$minutesString:$secondsWithoutMinutesString"
    }

    fun formatMonth(date: Calendar, timeZone: TimeZone?, locale: Locale): String {
        return monthFormat.format(date, timeZone, locale)
    }

    fun formatMonthYear(date: Calendar, timeZone: TimeZone?, locale: Locale): String {
        return monthYearFormat.format(date, timeZone, locale)
    }

    /**
     * Both dates are read in the default time zone, and both month and year must match.
     */
    fun isSameMonth(date1: Date, date2: Date): Boolean {
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(date1.getTime())
        val month1: Int = calendar.get(Calendar.MONTH)
        val year1: Int = calendar.get(Calendar.YEAR)
        calendar.setTimeInMillis(date2.getTime())
        val month2: Int = calendar.get(Calendar.MONTH)
        val year2: Int = calendar.get(Calendar.YEAR)
        return month1 == month2 && year1 == year2
    }

    /**
     * The year is compared against the device's current time, not the ServerTimeClock.
     */
    fun isThisYear(date: Date): Boolean {
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(date.getTime())
        val year: Int = calendar.get(Calendar.YEAR)
        calendar.setTimeInMillis(System.currentTimeMillis())
        return year == calendar.get(Calendar.YEAR)
    }
}
