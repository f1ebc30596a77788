/*
 * Four day periods, each defined by the hour and minute it starts.
 */
package app.daypart

enum class DayPeriod(val startHour: Int, val startMin: Int) {
    MORNING(4, 0),
    AFTERNOON(11, 30),
    EVENING(16, 0),
    NIGHT(22, 30)
}
