package notification

import tgf.feature.inappnotification.AppNotificationLifetime

/**
 * Data for one in-app notification. A null or empty title or subtitle, or a null icon, hides that
 * part of the card.
 */
interface AppNotificationEntity {

    fun getId(): String

    fun getLifetime(): AppNotificationLifetime

    fun getPriority(): NotificationPriority

    fun isClosable(): Boolean

    fun getSubtitle(): String?

    fun getIcon(): Int?

    fun getTitle(): String?

}
