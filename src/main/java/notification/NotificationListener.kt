/*
 * Callbacks that AppNotificationView sends when a notification is shown, swiped up to dismiss, or
 * clicked.
 */
package notification

interface NotificationListener {

    fun onNotificationShown(notification: AppNotificationEntity)

    fun onNotificationDismissed(notification: AppNotificationEntity)

    fun onNotificationClicked(notification: AppNotificationEntity)

}
