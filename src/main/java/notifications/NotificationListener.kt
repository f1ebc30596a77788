/*
 * Callback that receives in-app notification entities to display them.
 */
package notifications

import com.zennomex.feature.inappnotifications.v2.CmAppNotificationEntity

interface NotificationListener {
    fun showNotification(notification: CmAppNotificationEntity)
}
