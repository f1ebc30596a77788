/*
 * Turns a Schedule into display text. getIntervalToShowInCard places each weekly interval in the
 * calendar week of the given moment and clips it to the start–finish range. It returns the
 * interval covering that moment, or else the earliest one still ahead. toUiString formats the
 * chosen pair with Android DateUtils. Missing bounds become EPOCH or INFINITY, and toUiString
 * reads those values back to choose the "from" or "until" string.
 */
package ru.alneria.sdk.road_events

import android.content.Context
import android.text.format.DateUtils
import java.util.Calendar
import java.util.GregorianCalendar
import ru.alneria.sdk.R
import ru.alneria.sdk.TimePoint
import ru.alneria.sdk.WeekTime
import ru.alneria.sdk.WeekTimeInterval
import ru.alneria.sdk.max
import ru.alneria.sdk.min

private fun TimePoint.addWeeks(count: Int): TimePoint {
    val calendar = toCalendar()
    calendar.add(Calendar.WEEK_OF_YEAR, count)
    return calendar.toTimePoint()
}

private fun contains(range: Pair<TimePoint, TimePoint>, point: TimePoint): Boolean {
    // Both ends count as inside, so a moment equal to the finish still matches.
    return point in range.first.rangeTo(range.second)
}

internal fun Schedule.getIntervalToShowInCard(now: TimePoint): Pair<TimePoint, TimePoint>? {
    // With neither bound set, the result is null even when weekly intervals exist, so toUiString
    // shows nothing.
    if (startTime == null && finishTime == null) { return null }
    val startTime = startTime ?: TimePoint.EPOCH
    val finishTime = finishTime ?: TimePoint.INFINITY

    val currentCycleInterval = Pair(startTime, finishTime)

    if (weekTimeIntervals.isEmpty()) {
        return currentCycleInterval
    }

    // A wrapping weekly interval yields two pieces here, and pieces lying outside the start–finish
    // range are dropped.
    val intervals = weekTimeIntervals.toTimeIntervals(now)
        .mapNotNull { it.intersection(currentCycleInterval) }

    // If every interval of this week has already ended, the result is null. For example, with
    // Monday 9:00–10:00 and now on Wednesday, nothing is left.
    return intervals.firstOrNull { contains(it, now) }
        ?: intervals
            .filter { it.first >= now }
            .minByOrNull { it.first }
}

private fun Pair<TimePoint, TimePoint>.intersection(
    other: Pair<TimePoint, TimePoint>
): Pair<TimePoint, TimePoint>? {
    // Ranges that only touch, where one ends exactly when the other starts, count as not
    // overlapping.
    if (second <= other.first || first >= other.second) {
        return null
    }

    return Pair(max(first, other.first), min(second, other.second))
}

private fun TimePoint.toCalendar(): Calendar {
    return GregorianCalendar().apply {
        // GregorianCalendar() uses the device's default time zone and locale, so the week that
        // weekly times fall into follows the locale's first day of the week.
        timeInMillis = this@toCalendar.timeFromEpoch.inMilliseconds
    }
}

internal fun List<WeekTimeInterval>.toTimeIntervals(
    now: TimePoint
): List<Pair<TimePoint, TimePoint>> = ArrayList<Pair<TimePoint, TimePoint>>(size + 1).also { result ->
    forEach {
        val startTime = it.startTime.toTimePoint(now)
        val finishTime = it.finishTime.toTimePoint(now)

        // For example, in a week starting Monday, Saturday 22:00 to Monday 06:00 gives a start
        // after the finish. It becomes last Saturday 22:00 to this Monday 06:00, plus this
        // Saturday 22:00 to next Monday 06:00.
        if (startTime <= finishTime) {
            result.add(Pair(startTime, finishTime))
        }
        else {
            // The interval wraps over the week boundary
            result.add(Pair(startTime.addWeeks(-1), finishTime))
            result.add(Pair(startTime, finishTime.addWeeks(1)))
        }
    }
}

private fun Calendar.toTimePoint(): TimePoint {
    return TimePoint.ofEpochMilliseconds(timeInMillis)
}

private fun WeekTime.toTimePoint(
    now: TimePoint
): TimePoint {
    val time = time
    // ordinal + 1 maps ordinal 0 to Calendar.SUNDAY (1). Seconds and milliseconds are zeroed so
    // the bounds fall on whole minutes.
    return now.toCalendar().apply {
        set(Calendar.DAY_OF_WEEK, weekDay.ordinal + 1)
        set(Calendar.HOUR_OF_DAY, time.hours)
        set(Calendar.MINUTE, time.minutes)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.toTimePoint()
}

fun Schedule.toUiString(context: Context): String? {
    val uiInterval = getIntervalToShowInCard(TimePoint.now()) ?: return null

    fun formatTimePoint(timePoint: TimePoint): String {
        return DateUtils.formatDateTime(
            context,
            timePoint.timeFromEpoch.inMilliseconds,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
        )
    }

    val (uiStart, uiFinish) = uiInterval

    return when {
        // Only a schedule without weekly intervals can keep EPOCH or INFINITY here, because
        // intersection otherwise replaces both ends with concrete week times.
        uiFinish == TimePoint.INFINITY ->
            context.getString(R.string.dgis_road_event_from, formatTimePoint(uiStart))

        uiStart == TimePoint.EPOCH ->
            context.getString(R.string.dgis_road_event_until, formatTimePoint(uiFinish))

        else ->
            DateUtils.formatDateRange(
                context,
                uiStart.timeFromEpoch.inMilliseconds,
                uiFinish.timeFromEpoch.inMilliseconds,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
            )
    }
}
