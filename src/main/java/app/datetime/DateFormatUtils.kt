/*
 * Turns calendar values into display strings: clock times, relative today and tomorrow labels, day
 * and month names and minute-second clocks. It also answers same-day, same-month and same-year
 * questions. Several methods share the formatter fields, and formatTimestamp and formatTime are
 * the common path for the "HH:mm" part. Relative labels judge the date against NtpClock's
 * calendar, while isToday, isTomorrow and isYesterday go through Android's DateUtils. The caller
 * passes the time zone and locale on each formatting call.
 */
package app.datetime

import android.text.format.DateUtils

import app.core.resources.ResourceProvider
import app.dateformat.DateFormatter
import app.time.NtpClock
import daytime.RelativeDay
import daytime.TimeOfDayUtils
import resources.StringRes

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormatUtils {
    private val fullDate: DateFormatter = DateFormatter("EEEE, d MMMM")
    private val dayMonth: DateFormatter = DateFormatter("dd MMMM")

    /**
     * @return Month - Long
     */
    private val month: DateFormatter = DateFormatter("LLLL")

    /**
     * @return Month - Long Year - Long
     */
    private val monthYear: DateFormatter = DateFormatter("LLLL yyyy")

    /**
     * @return Day, Month(String)
     */
    private val dayMonthShort: DateFormatter = DateFormatter("d MMMM")

    /**
     * @return Mon, 22 January
     */
    private val weekdayDayMonth: DateFormatter = DateFormatter("EEE, dd MMMM")
    private val dateTime: DateFormatter = DateFormatter("HH:mm dd.MM.yyyy")
    private val fileTimestamp: DateFormatter = DateFormatter("ddMMyyy_HHmmss")
    /**
     * These getters read the private formatters at call time, so declaring time further down does
     * not leave timePattern unset.
     */
    val timePattern: DateFormatter
        get() = time
    val fullDatePattern: DateFormatter
        get() = fullDate
    val fileTimestampPattern: DateFormatter
        get() = fileTimestamp

    private val time: DateFormatter = DateFormatter("HH:mm")
    private val year: DateFormatter = DateFormatter("yyyy")

    @JvmStatic
    fun formatRelativeDateTime(date: Calendar, timezone: TimeZone?, resourceUtils: ResourceProvider, needShowRangeTime: Boolean, scheduledOrderIntervalMs: Long): String {
        // The locale comes from the resource provider and is used for every formatter call below.
        val locale = resourceUtils.getLocale()
        // With needShowRangeTime the time becomes a range: a 10:00 start with a 1,800,000 ms
        // interval gives "10:00–10:30". Otherwise it is the single start time.
        val timeString = if (needShowRangeTime)
            "${formatTimestamp(date.timeInMillis, timezone, locale)}–${
                formatTimestamp(date.timeInMillis.plus(scheduledOrderIntervalMs), timezone, locale)
            }"
        else
            formatTime(date, timezone, locale)
        // The relative day is judged against NtpClock's calendar. Only TODAY and TOMORROW get
        // their own string resource.
        return when (TimeOfDayUtils.getRelativeDay(date, NtpClock.getCalendar())) {
            RelativeDay.TODAY -> resourceUtils.getFormattedString(StringRes.relativeToday, timeString)

            // Any other day joins the weekday-and-date text to the time and title-cases its first
            // character with the locale, as in "Mon, 22 January, 10:00".
            RelativeDay.TOMORROW -> resourceUtils.getFormattedString(StringRes.relativeTomorrow, timeString)

            else -> weekdayDayMonth.format(date, timezone, locale).let { "$it, $timeString".replaceFirstChar { f -> f.titlecase(locale) } }

        }
    }

    @JvmStatic
    fun formatRelativeDate(date: Calendar, timezone: TimeZone?, resourceUtils: ResourceProvider, needShowRangeTime: Boolean, scheduledOrderIntervalMs: Long): String {
        // Unlike formatRelativeDateTime, the range end is appended in place. The result then goes
        // into one of three string resources, and the third gets the day and month ahead of the
        // time, as in "22 January, 10:00–10:30".
        var dateString = formatTimestamp(date.timeInMillis, timezone, resourceUtils.getLocale())
        if (needShowRangeTime)
            dateString += "–${formatTimestamp(date.timeInMillis.plus(scheduledOrderIntervalMs), timezone, resourceUtils.getLocale())}"
        return when (TimeOfDayUtils.getRelativeDay(date, NtpClock.getCalendar())) {
            RelativeDay.TODAY -> resourceUtils.getFormattedString(StringRes.dateToday, dateString)
            RelativeDay.TOMORROW -> resourceUtils.getFormattedString(StringRes.dateTomorrow, dateString)
            else -> resourceUtils.getFormattedString(StringRes.dateOtherDay, "${dayMonthShort.format(date, timezone, resourceUtils.getLocale())}, $dateString")
        }
    }

    @JvmStatic
    fun formatDayOfMonth(date: Calendar, timezone: TimeZone?, locale: Locale, twoSymbols: Boolean): String {
        // A new formatter is built on each call: twoSymbols gives "05" for the fifth day,
        // otherwise "5".
        val dayOfMonthDateFormat = DateFormatter(if (twoSymbols) "dd" else "d")
        return dayOfMonthDateFormat.format(date, timezone, locale)
    }

    @JvmStatic
    fun formatShortMonth(date: Calendar, timezone: TimeZone?, locale: Locale, shortType: Boolean): String {
        // This takes the full month name. With shortType it is cut to its first three characters,
        // so "January" becomes "Jan", and names of three characters or fewer stay whole.
        val dateFormat = DateFormatter("MMMM")
        var shortMonth = dateFormat.format(date, timezone, locale)
        if (shortType && shortMonth.length > 3) shortMonth = shortMonth.substring(0, 3)
        return shortMonth
    }

    @JvmStatic
    fun formatTimestamp(timestamp: Long, timeZone: TimeZone?, locale: Locale): String {
        // The instant goes into a default-zone Calendar, and the timeZone argument is passed on to
        // formatTime rather than set on this calendar.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        return formatTime(calendar, timeZone, locale)
    }

    @JvmStatic
    fun formatTime(date: Calendar, timeZone: TimeZone?, locale: Locale): String {
        return time.format(date, timeZone, locale)
    }

    @JvmStatic
    fun isToday(date: Calendar): Boolean {
        // This uses the device clock through DateUtils, not NtpClock.
        return DateUtils.isToday(date.timeInMillis)
    }

    @JvmStatic
    fun isTomorrow(date: Calendar): Boolean {
        // Moves the instant back 86,400,000 ms (24 hours) and asks whether that lands on today.
        return DateUtils.isToday(date.timeInMillis - 86400000)
    }

    @JvmStatic
    fun isYesterday(date: Calendar): Boolean {
        // Moves the instant forward 24 hours; if that lands on today, the date was yesterday.
        return DateUtils.isToday(date.timeInMillis + 86400000)
    }

    /**
     * Builds text such as "5 Jan, 14:30" from the unpadded day, the three-character month and the
     * time.
     */
    fun formatFullDateTime(date: Calendar, timeZone: TimeZone?, locale: Locale): String {
        val time = formatTime(date, timeZone, locale)
        return "${formatDayOfMonth(date, timeZone, locale, false)} ${
            formatShortMonth(date, timeZone, locale, true)
        }, $time"
    }

    /**
     * Формат вывода для времени, напр, "00:01" или "02:02"
     * @param seconds длительность в секундах
     */
    fun formatClock(seconds: Long): String {
        // Minutes are not capped at 59, so 3,725 seconds gives "62:05", and minutes with more than
        // two digits print in full.
        val minutes: Long = seconds / 60
        val remainingSeconds: Long = seconds % 60
        return minutes.toString().padStart(2, '0') + ":" + remainingSeconds.toString().padStart(2, '0')
    }

    fun formatMonth(date: Calendar, timeZone: TimeZone?, locale: Locale): String {
        return month.format(date, timeZone, locale)
    }

    fun formatMonthYear(date: Calendar, timeZone: TimeZone?, locale: Locale): String {
        return monthYear.format(date, timeZone, locale)
    }

    /**
     * Both instants are read through one default-zone calendar. Month and year must both match, so
     * January 2023 and January 2024 differ.
     */
    fun isSameMonth(date1: Date, date2: Date): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date1.time
        val firstDateMonth = calendar.get(Calendar.MONTH)
        val firstDateYear = calendar.get(Calendar.YEAR)
        calendar.timeInMillis = date2.time
        val secondDateMonth = calendar.get(Calendar.MONTH)
        val secondDateYear = calendar.get(Calendar.YEAR)
        return firstDateMonth == secondDateMonth && firstDateYear == secondDateYear
    }

    fun isSameYear(date: Date): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.time
        val firstDateYear = calendar.get(Calendar.YEAR)
        // The other side is the current year from the system clock.
        calendar.timeInMillis = System.currentTimeMillis()
        val secondDateYear = calendar.get(Calendar.YEAR)
        return firstDateYear == secondDateYear
    }
}
