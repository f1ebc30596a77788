package location.google

import com.google.android.gms.location.Priority

/**
 * The app's location priority (0 = high accuracy, 1 = medium, 2 = low, see DesiredAccuracy's
 * toPriority) as a Play services [Priority] value; a larger number asks for less.
 */
object LocationPriorityMapper {

    fun toGooglePriority(priority: Int): Int = when (priority) {
        0 -> Priority.PRIORITY_HIGH_ACCURACY
        1 -> Priority.PRIORITY_BALANCED_POWER_ACCURACY
        2 -> Priority.PRIORITY_LOW_POWER
        else -> Priority.PRIORITY_PASSIVE
    }
}
