/*
 * Builds an in-app notification that shows a string resource as its title. The notification is
 * temporary, disappears after 5 seconds and can be dismissed by tapping. It uses the shared
 * notification icon, the default priority and an icon tint resolved from the given context.
 * Several constructor arguments are passed by position as null or false.
 */
package app.rating.notifications

import android.content.Context
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.core.mvp.IconResources
import com.zennomex.feature.inappnotifications.v2.CmAppNotificationEntity
import design.ColorResources
import notification.NotificationPriority
import tgf.feature.inappnotification.AppNotificationLifetime

class AppNotificationFactory {

    /**
     * Конфигурация наскоро показываемого уведомления
     */
    fun createNotification(
        context: Context,
        @StringRes titleTextRes: Int
    ): CmAppNotificationEntity {
        val title = context.getString(titleTextRes)
        // Duration and lifetime are both 5 seconds. The creation time is stamped when the
        // notification is built, so build it right before showing it.
        val lifetime: AppNotificationLifetime = AppNotificationLifetime(
            type = AppNotificationLifetime.LifetimeType.TEMPORARY,
            durationMillis = 5_000L,
            lifetimeMillis = 5_000L,
            createdAtMillis = System.currentTimeMillis()
        )
        return CmAppNotificationEntity(
            icon = IconResources.notificationIcon,
            title = title,
            subtitle = null,
            priority = NotificationPriority.default,
            lifetime = lifetime,
            null,
            isDismissibleByTap = true,
            source = CmAppNotificationEntity.Source.MANUAL,
            null,
            null,
            null,
            iconTintColor = ContextCompat.getColor(context, ColorResources.iconTint),
            false,
            null,
            null
        )
    }

    private companion object
}
