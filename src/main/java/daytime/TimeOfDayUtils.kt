/*
 * Calendar helpers built on java.util.Calendar. They sort a time of day into a DayPart, place a
 * date against today as a RelativeDay, count calendar-day differences, and build a TimeZone from a
 * minute offset. getRelativeDay and getDaysBetween both rest on getDayOffset, which compares year
 * and day of year and handles only the same or adjacent years. Calendar.getInstance uses the
 * device's default time zone.
 */
package daytime

import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

object TimeOfDayUtils {

    /**
     * Sets hour, minute, second and millisecond to their smallest allowed values, which moves the
     * calendar to the start of its day.
     */
    private fun resetToStartOfDay(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY))
        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE))
        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND))
        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND))
    }

    /**
     * True when the time is at or after this part's start and before the next part's start. The
     * modulo makes NIGHT's next part MORNING. For NIGHT, the middle clause needs an hour above 22
     * and below 4, which cannot happen, so times such as 23:15 or 02:00 match no part at all.
     */
    private fun isInPeriod(dayPart: DayPart, hours: Int, minutes: Int): Boolean {
        val nextDayPartOrdinal = (dayPart.ordinal + 1) % DayPart.values().size
        val nextDayPart = DayPart.values()[nextDayPartOrdinal]
        return hours == dayPart.startHour && minutes >= dayPart.startMinute ||
                hours > dayPart.startHour && hours < nextDayPart.startHour ||
                hours == nextDayPart.startHour && minutes < nextDayPart.startMinute
    }

    /**
     * Checks the parts in declaration order and returns the first match. For example, 11:29 is
     * MORNING, because hour 11 is the next part's start hour and 29 is below 30; 11:30 is
     * AFTERNOON.
     */
    fun getPartOfDay(date: Calendar): DayPart {
        val hours = date[Calendar.HOUR_OF_DAY]
        val minutes = date[Calendar.MINUTE]
        val dayParts = DayPart.values()
        for (part in dayParts) {
            if (isInPeriod(part, hours, minutes)) {
                return part
            }
        }
        // Reached for late-night and early-morning times that no part matches, such as 23:15 or
        // 03:59.
        return DayPart.NIGHT
    }

    fun getPartOfDayFromDate(date: Date): DayPart {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return getPartOfDay(calendar)
    }

    /**
     * Offset is currentDate minus date in calendar days. The Integer.MIN_VALUE returned for
     * non-adjacent years maps to PAST.
     */
    fun getRelativeDay(date: Calendar, currentDate: Calendar): RelativeDay {
        // Example: the date is tomorrow, so the offset is -1 and the result is TOMORROW. An offset
        // of -5 gives FUTURE, and 3 gives PAST.
        val daysDifference = getDayOffset(date, currentDate)
        return if (daysDifference == 0) {
            RelativeDay.TODAY
        } else if (daysDifference == -1) {
            RelativeDay.TOMORROW
        } else if (daysDifference == 1) {
            RelativeDay.YESTERDAY
        } else if (daysDifference > 1 || daysDifference == Integer.MIN_VALUE) {
            RelativeDay.PAST
        } else {
            RelativeDay.FUTURE
        }
    }

    // Only adjacent years are supported; otherwise Integer.MIN_VALUE is returned
    fun getDayOffset(firstDate: Calendar, secondDate: Calendar): Int {
        val secondDateYear = secondDate[Calendar.YEAR]
        val firstDateYear = firstDate[Calendar.YEAR]
        val secondDateDayOfYear = secondDate[Calendar.DAY_OF_YEAR]
        val firstDateDayOfYear = firstDate[Calendar.DAY_OF_YEAR]
        if (firstDateYear == secondDateYear) {
            // Same year: the result is the plain day-of-year difference. For example, day 100
            // against day 103 gives 3.
            return secondDateDayOfYear - firstDateDayOfYear
        }
        val yearDifference = firstDateYear - secondDateYear
        var firstDateDaysOfYear = 0
        var secondDateDaysOfYear = 0
        // For adjacent years, the later date's day of year is pushed past the length of the
        // earlier year. Example: the first date is day 1 of the later year and the second is day
        // 365 of a 365-day year. That gives 1 + 365 = 366 against 365, so the result is -1. Any
        // gap of two or more years returns Integer.MIN_VALUE.
        when (yearDifference) {
            1 -> {
                firstDateDaysOfYear =
                    firstDateDayOfYear + secondDate.getActualMaximum(Calendar.DAY_OF_YEAR)
                secondDateDaysOfYear = secondDateDayOfYear
            }
            -1 -> {
                firstDateDaysOfYear = firstDateDayOfYear
                secondDateDaysOfYear =
                    secondDateDayOfYear + firstDate.getActualMaximum(Calendar.DAY_OF_YEAR)
            }
            else -> return Integer.MIN_VALUE
        }
        return secondDateDaysOfYear - firstDateDaysOfYear
    }

    /**
     * Returns the second date minus the first in calendar days, in the default time zone. A later
     * second date gives a positive count.
     */
    fun getDaysBetween(firstDate: Date, secondDate: Date): Int {
        val calendar1 = Calendar.getInstance()
        calendar1.time = firstDate
        resetToStartOfDay(calendar1)
        val calendar2 = Calendar.getInstance()
        calendar2.time = secondDate
        resetToStartOfDay(calendar2)
        return getDayOffset(calendar1, calendar2)
    }

    /**
     * Builds an ID such as "GMT+530" for 330 minutes, or "GMT-130" for -90. Hours and minutes use
     * absolute values, so the sign comes only from dir. Minutes below 10 are padded, so 5 minutes
     * becomes "05". TimeZone.getTimeZone returns GMT for an ID it cannot parse.
     */
    fun getTimeZoneForOffset(offsetMin: Int): TimeZone {
        val dir = if (offsetMin >= 0) "+" else "-"
        val hours = abs(offsetMin / 60)
        val minutes = abs(offsetMin % 60)
        var minutesString = StringBuilder().append(minutes).toString()
        if (minutes < 10) minutesString = "0$minutes"
        val tzString = "GMT$dir$hours$minutesString"
        return TimeZone.getTimeZone(tzString)
    }
}
