/*
 * Four day parts with start hour and minute. Order matters: each part ends where the next begins,
 * and NIGHT wraps round to MORNING.
 */
package daytime

enum class DayPart(val startHour: Int, val startMinute: Int) {
    MORNING(4, 0),
    AFTERNOON(11, 30),
    EVENING(16, 0),
    NIGHT(22, 30)
}
