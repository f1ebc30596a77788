/*
 * Calendar helpers that classify a moment into a DayPeriod and compare two dates as a count of
 * calendar days; the Date overloads build calendars in the default time zone through
 * Calendar.getInstance. getDayDifference counts days from the first date to the second using
 * day-of-year, and it handles only the same or adjacent years. getRelativeDay maps that count to a
 * RelativeDay. getDayPeriod tests MORNING, AFTERNOON and EVENING in that order and falls back to
 * NIGHT.
 */
package app.daypart

import app.daypart.DayPeriod.AFTERNOON
import app.daypart.DayPeriod.EVENING
import app.daypart.DayPeriod.MORNING
import app.daypart.DayPeriod.NIGHT
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

object DayPeriodHelper {

    private fun clearTime(c: Calendar) {
        c.set(Calendar.HOUR_OF_DAY, c.getMinimum(Calendar.HOUR_OF_DAY))
        c.set(Calendar.MINUTE, c.getMinimum(Calendar.MINUTE))
        c.set(Calendar.SECOND, c.getMinimum(Calendar.SECOND))
        c.set(Calendar.MILLISECOND, c.getMinimum(Calendar.MILLISECOND))
    }

    fun getTimeZoneForOffset(offsetMin: Int): TimeZone {
        // This builds custom ids such as GMT+530 for 330, or GMT-130 for -90. Kotlin's % and /
        // keep the sign, so -90 gives -30 and -1, and both parts go through abs while the sign is
        // chosen separately.
        val sign = if (offsetMin >= 0 && offsetMin % 60 >= 0) "+" else "-"
        val minutes = abs(offsetMin % 60)
        val minutesStr = if (minutes < 10) "0$minutes" else minutes
        return TimeZone.getTimeZone("GMT$sign${abs(offsetMin / 60)}$minutesStr")
    }

    fun getDayDifferenceOf(date1: Date, date2: Date): Int {
        val first = Calendar.getInstance().apply { time = date1 }
        // The time of day is zeroed so the two calendars differ only by date.
        clearTime(first)

        val second = Calendar.getInstance().apply { time = date2 }
        clearTime(second)

        return getDayDifference(first, second)
    }

    fun getDayDifference(date1: Calendar, date2: Calendar): Int {
        val year2 = date2[Calendar.YEAR]
        val year1 = date1[Calendar.YEAR]
        var day2 = date2[Calendar.DAY_OF_YEAR]
        var day1 = date1[Calendar.DAY_OF_YEAR]
        if (year1 == year2) {
            return day2 - day1
        }

        // When date1's year is one after date2's, day1 is moved past the length of date2's year.
        // For example, date1 Jan 1 2021 (day 1) and date2 Dec 31 2020 (day 366 of a leap year)
        // give 366 - 367 = -1. A gap of two or more years returns Int.MIN_VALUE.
        val diffYear = year1 - year2
        if (diffYear == 1) {
            day1 += date2.getActualMaximum(Calendar.DAY_OF_YEAR)

        } else if (diffYear == -1) {
            day2 += date1.getActualMaximum(Calendar.DAY_OF_YEAR)

        } else {
            return Int.MIN_VALUE
        }

        return day2 - day1
    }

    fun getRelativeDay(date: Calendar, nowDate: Calendar): RelativeDay {
        val diff = DayPeriodHelper.getDayDifference(date, nowDate)
        return when {
            diff == 0 -> RelativeDay.TODAY
            // The difference is nowDate's day minus date's day, so -1 means date falls on the day
            // after now.
            diff == -1 -> RelativeDay.TOMORROW
            diff == 1 -> RelativeDay.YESTERDAY
            // The Int.MIN_VALUE marker for a gap of more than one year is mapped to PAST here.
            diff > 1 || diff == Int.MIN_VALUE -> RelativeDay.PAST
            else -> RelativeDay.FUTURE
        }
    }

    fun getDayPeriodOf(date: Date): DayPeriod {
        return getDayPeriod(Calendar.getInstance().apply { time = date })
    }

    fun getDayPeriod(date: Calendar): DayPeriod {
        val hours = date[Calendar.HOUR_OF_DAY]
        val min = date[Calendar.MINUTE]
        return when {
            isInPeriod(MORNING, hours, min) -> MORNING
            isInPeriod(AFTERNOON, hours, min) -> AFTERNOON
            isInPeriod(EVENING, hours, min) -> EVENING
            else -> NIGHT
        }
    }

    private fun isInPeriod(dayPeriod: DayPeriod, hours: Int, min: Int): Boolean {
        // The following period wraps from NIGHT back to MORNING. A time belongs to a period from
        // its start up to, but not including, the next period's start. For example, 11:10 is
        // MORNING through the last clause, and 11:30 is AFTERNOON through the first.
        val nextDayPeriod = DayPeriod.values()[(dayPeriod.ordinal + 1) % DayPeriod.values().size]
        return hours == dayPeriod.startHour && min >= dayPeriod.startMin ||
            hours > dayPeriod.startHour && hours < nextDayPeriod.startHour ||
            hours == nextDayPeriod.startHour && min < nextDayPeriod.startMin
    }
}
