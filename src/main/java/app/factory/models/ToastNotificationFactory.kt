/*
 * Creates a temporary, tap-dismissible toast notification titled from a string resource, with a
 * fixed icon and priority and colors taken from the theme of the given context.
 */
package app.factory.models

import android.content.Context
import androidx.annotation.StringRes
import app.attrs.AttrRes
import app.resids.BubbleIconResources
import app.theme2.ThemeAttributes
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationLifetime
import com.zennomex.feature.inappnotifications.domain.entity.NotificationPriority

class ToastNotificationFactory {

    /**
     * The title text is read from resources once, at creation.
     */
    fun createToast(context: Context, @StringRes titleTextRes: Int): AppNotificationEntity {
        // Lifetime and display duration both use the five-second constant, counted from the device
        // clock at creation; the title, background and subtitle colors come from theme attributes
        // of the given context, so that context's theme decides them.
        return AppNotificationEntity(
            title = context.getString(titleTextRes),
            null,
            type = AppNotificationEntity.Type.TOAST,
            tapAction = null,
            isDismissibleByTap = true,
            lifetime = AppNotificationLifetime(
                type = AppNotificationLifetime.LifetimeType.TEMPORARY,
                lifetimeMillis = APP_NOTIFICATION_DISPLAY_DURATION_MS,
                durationMillis = APP_NOTIFICATION_DISPLAY_DURATION_MS,
                createdAtMillis = System.currentTimeMillis()
            ),
            null,
            null,
            null,
            source = AppNotificationEntity.Source.MANUAL,
            titleColor = ThemeAttributes.resolveAttr(context, AttrRes.textTertiaryColor),
            backgroundColor = ThemeAttributes.resolveAttr(context, AttrRes.colorBodyDeprecated),
            subtitleColor = ThemeAttributes.resolveAttr(context, AttrRes.textInvertedPrimaryColor),
            icon = BubbleIconResources.toastIcon,
            priority = NotificationPriority.DEFAULT_APP_NOTIFICATION_PRIORITY
        )
    }

    private companion object {
        private const val APP_NOTIFICATION_DISPLAY_DURATION_MS = 5_000L
    }
}
