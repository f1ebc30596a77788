/*
 * Callback contract for receiving one in-app notification entity per call.
 */
package app.notifications

import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity

interface AppNotificationListener {

    fun onNotification(notification: AppNotificationEntity)

}
