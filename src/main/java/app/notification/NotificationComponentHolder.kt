/*
 * Holds the notification component globally; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package app.notification

object NotificationComponentHolder {

    @JvmStatic
    lateinit var appNotificationComponent: NotificationComponent
}
