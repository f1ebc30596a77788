// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it):
// a time of day on a day of the week, and an interval between two of them.
package ru.alneria.sdk

data class WeekTime(
    val weekDay: WeekDay,
    val time: DayTime
)

data class WeekTimeInterval(
    val startTime: WeekTime,
    val finishTime: WeekTime
)

/** Days in the order of java.util.Calendar's DAY_OF_WEEK (ordinal + 1). */
enum class WeekDay {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY
}
