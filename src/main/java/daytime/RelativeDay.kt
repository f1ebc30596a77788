/*
 * Where a date falls relative to the current day, as computed by TimeOfDayUtils.getRelativeDay.
 */
package daytime

enum class RelativeDay {
    TODAY, TOMORROW, YESTERDAY, FUTURE, PAST
}
