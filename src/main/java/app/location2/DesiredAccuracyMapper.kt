/*
 * Converts a DesiredAccuracy into an integer priority, with higher accuracy giving a smaller
 * number.
 */
package app.location2

import ru.alneria.sdk.positioning.DesiredAccuracy

fun toPriority(accuracy: DesiredAccuracy): Int = accuracy.priority()

private fun DesiredAccuracy.priority(): Int {
    return when (this) {
        DesiredAccuracy.LOW -> 2
        DesiredAccuracy.MEDIUM -> 1
        DesiredAccuracy.HIGH -> 0
    }
}
