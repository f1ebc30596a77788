/*
 * Describes one in-app notification: what it shows, its tag, lifetime and priority, and whether
 * its tag must be unique.
 */
package notification

import tgf.feature.inappnotification.AppNotificationLifetime

interface AppNotificationEntity {

    val tag: String?

    val lifetime: AppNotificationLifetime

    val priority: NotificationPriority

    val isUniqueTag: Boolean

    val subtitle: String?

    val icon: Int?

    val title: String?

}
