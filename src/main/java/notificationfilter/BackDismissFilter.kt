package notificationfilter

import notification.AppNotificationEntity
import tgf.feature.inappnotification.AppNotificationLifetime

/** Temporary notifications belong to the step they were shown on, so stepping back removes them. */
fun shouldDismissOnBack(notification: AppNotificationEntity): Boolean =
    notification.lifetime.type == AppNotificationLifetime.LifetimeType.TEMPORARY
