package notificationfilters

import app.notifications.filter.DefaultNotificationIcons
import com.zennomex.feature.inappnotifications.v2.CmAppNotificationEntity
import notification.AppNotificationEntity

/**
 * True for a notification made as an error (AppNotificationFactory.createError gives it the error icon).
 */
fun AppNotificationEntity.isErrorNotification(): Boolean =
    (this as? CmAppNotificationEntity)?.icon == DefaultNotificationIcons.errorIcon

/**
 * True for a notification about an order (it carries an order id).
 */
fun AppNotificationEntity.isOrderNotification(): Boolean =
    (this as? CmAppNotificationEntity)?.orderId != null
