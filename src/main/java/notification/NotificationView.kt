/*
 * A notification view that fills itself from an entity and returns the Android view to display.
 */
package notification

import android.view.View

interface NotificationView {

    fun bind(notification: AppNotificationEntity)

    fun getViewRef(): View

}
