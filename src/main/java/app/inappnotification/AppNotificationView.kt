/*
 * Operations of the in-app notification presenter: it drives a common element view, listens to
 * notification events and exposes show and dismiss.
 */
package app.inappnotification

import app.core.mvp.Presenter
import com.zennomex.feature.inappnotifications.v2.CmAppNotificationEntity
import notification.NotificationListener
import ui.commonelement.CommonElementActions

interface AppNotificationView : Presenter<CommonElementActions>, NotificationListener {
    fun dismiss()

    fun showNotification(notification: CmAppNotificationEntity)
}
