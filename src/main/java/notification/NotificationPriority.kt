/*
 * Notification priority levels with rising numeric values; LOW is the default.
 */
package notification

enum class NotificationPriority(val value: Int) {

    LOW(0),
    MEDIUM(1),
    HIGH(2);

    companion object {

        val default: NotificationPriority = LOW

    }

}
