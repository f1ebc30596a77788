/*
 * Position of a date relative to today, as produced by getRelativeDay.
 */
package app.daypart

enum class RelativeDay {
    TODAY, TOMORROW, YESTERDAY, FUTURE, PAST
}
