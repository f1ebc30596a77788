/*
 * Builds AppNotificationEntity values for in-app toasts and main-screen notifications from a few
 * fixed presets. Each method reads the current time from DeviceUtils to anchor the entity's
 * lifetime, and resolves colours and strings through ResourceProvider; one method also resolves a
 * theme attribute from a passed Context. Every entity gets Source.MANUAL and
 * DEFAULT_APP_NOTIFICATION_PRIORITY. The factory keeps no mutable state, so its methods can be
 * called in any order and each returns a freshly constructed entity.
 */
package app.notification2

import android.content.Context
import app.core3.DeviceUtils
import app.core3.ResourceProvider
import app.design.AttrRes
import app.design.AuctionSetting
import app.drawables.DrawableIds
import app.res.ResourceIdsExtra
import app.resids.Region
import app.theme2.ThemeAttributes
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationLifetime
import com.zennomex.feature.inappnotifications.domain.entity.NotificationPriority

/**
 * The two constructor dependencies are the only state, and nothing here reassigns them. Every
 * method therefore depends only on its arguments, the clock and the resource lookups.
 */
class AppNotificationFactory(
    private val appCoreUtils: DeviceUtils,
    private val resourceUtils: ResourceProvider
) {
    companion object
    
    /**
     * Toast whose lifetime comes from getInfinityLifetime with the current time instead of a
     * TEMPORARY lifetime, with tap dismissal off. Title and icon are null, and the subtitle is
     * centred.
     */
    fun createInfinityToast(subtitle: String): AppNotificationEntity {
        val currentTime = appCoreUtils.getCurrentTimeMillis()
        
        return AppNotificationEntity(
            subtitle = subtitle,
            type = AppNotificationEntity.Type.TOAST,
            isDismissibleByTap = false,
            lifetime = AppNotificationLifetime.getInfinityLifetime(currentTime),
            tapAction = null,
            subtype = null,
            source = AppNotificationEntity.Source.MANUAL,
            backgroundColor = resourceUtils.getColor(Region.toastMainColor),
            subtitleColor = resourceUtils.getColor(Region.toastSubtitleColor),
            title = null,
            icon = null,
            priority = NotificationPriority.DEFAULT_APP_NOTIFICATION_PRIORITY,
            isSubtitleGravityCenter = true
        )
    }
    
    /**
     * Takes a Context only to resolve the themed icon tint color through
     * ThemeAttributes.resolveAttr. A theme attribute depends on the Context's theme, so it cannot
     * come from resourceUtils. Title and subtitle come from fixed string resources, and the toast
     * never expires but can be closed by tap.
     */
    fun createCustomNotification(
        context: Context
    ): AppNotificationEntity {
        val title = resourceUtils.getString(ResourceIdsExtra.customNotificationTitle)
        val subtitle = resourceUtils.getString(ResourceIdsExtra.customNotificationSubtitle)
        val currentTime = appCoreUtils.getCurrentTimeMillis()
        
        return AppNotificationEntity(
            subtitle = subtitle,
            type = AppNotificationEntity.Type.TOAST,
            isDismissibleByTap = true,
            lifetime = AppNotificationLifetime.getInfinityLifetime(currentTime),
            tapAction = null,
            subtype = null,
            source = AppNotificationEntity.Source.MANUAL,
            backgroundColor = resourceUtils.getColor(Region.toastMainColor),
            subtitleColor = resourceUtils.getColor(Region.toastSubtitleColor),
            title = title,
            iconTintColor = ThemeAttributes.resolveAttr(context, AttrRes.toastColorAttr),
            icon = DrawableIds.customNotificationIcon,
            priority = NotificationPriority.DEFAULT_APP_NOTIFICATION_PRIORITY
        )
    }

    /**
     * Closable TEMPORARY toast that passes 10_000 for both lifetime duration arguments. Its
     * colours are the reverse of createDefaultToast's scheme: alternateBackgroundColor fills the
     * background, while toastMainColor colours both the subtitle and the caller's icon tint.
     */
    fun createToastWithIcon(subtitle: String, iconRes: Int): AppNotificationEntity {
        return AppNotificationEntity(
            subtitle = subtitle,
            type = AppNotificationEntity.Type.TOAST,
            isDismissibleByTap = true,
            lifetime = AppNotificationLifetime(
                AppNotificationLifetime.LifetimeType.TEMPORARY,
                10_000,
                10_000,
                appCoreUtils.getCurrentTimeMillis()
            ),
            tapAction = null,
            subtype = null,
            source = AppNotificationEntity.Source.MANUAL,
            backgroundColor = resourceUtils.getColor(Region.alternateBackgroundColor),
            subtitleColor = resourceUtils.getColor(Region.toastMainColor),
            title = null,
            iconTintColor = resourceUtils.getColor(Region.toastMainColor),
            icon = iconRes,
            priority = NotificationPriority.DEFAULT_APP_NOTIFICATION_PRIORITY
        )
    }

    /**
     * Short toast that passes 5_000 for both duration arguments and ignores taps. Its background
     * and icon tint come from AuctionSetting rather than Region. When icon is left at its null
     * default, the entity has no icon, but iconTintColor is still resolved and set.
     */
    fun createTemporaryIconToast(
        subtitle: String,
        icon: Int? = null
    ): AppNotificationEntity {
        return AppNotificationEntity(
            subtitle = subtitle,
            type = AppNotificationEntity.Type.TOAST,
            isDismissibleByTap = false,
            lifetime = AppNotificationLifetime(
                AppNotificationLifetime.LifetimeType.TEMPORARY,
                5_000,
                5_000,
                appCoreUtils.getCurrentTimeMillis()
            ),
            tapAction = null,
            subtype = null,
            source = AppNotificationEntity.Source.MANUAL,
            backgroundColor = resourceUtils.getColor(AuctionSetting.temporaryToastColor),
            subtitleColor = resourceUtils.getColor(Region.toastSubtitleColor),
            title = null,
            iconTintColor = resourceUtils.getColor(AuctionSetting.toastProgressColor),
            icon = icon,
            priority = NotificationPriority.DEFAULT_APP_NOTIFICATION_PRIORITY,
            isSubtitleGravityCenter = true
        )
    }

    /**
     * Standard closable toast of 10_000 ms with the default icon. The background and icon use
     * toastMainColor, and the subtitle uses toastSubtitleColor.
     */
    fun createDefaultToast(subtitle: String): AppNotificationEntity {
        // The literal 10000 has the same value as the 10_000 used by the other 10-second presets,
        // so all of these share one duration.
        return AppNotificationEntity(
            subtitle = subtitle,
            type = AppNotificationEntity.Type.TOAST,
            isDismissibleByTap = true,
            lifetime = AppNotificationLifetime(
                AppNotificationLifetime.LifetimeType.TEMPORARY,
                10000,
                10000,
                appCoreUtils.getCurrentTimeMillis()
            ),
            tapAction = null,
            subtype = null,
            source = AppNotificationEntity.Source.MANUAL,
            backgroundColor = resourceUtils.getColor(Region.toastMainColor),
            subtitleColor = resourceUtils.getColor(Region.toastSubtitleColor),
            title = null,
            iconTintColor = resourceUtils.getColor(Region.toastMainColor),
            icon = DrawableIds.defaultToastIcon,
            priority = NotificationPriority.DEFAULT_APP_NOTIFICATION_PRIORITY,
            isSubtitleGravityCenter = true
        )
    }

    /**
     * MAIN_SCREEN entity with a 5_000 TEMPORARY lifetime and no tap dismissal. No background,
     * subtitle or icon tint colours are passed, so the AppNotificationEntity constructor defaults
     * supply them. No icon is set either.
     */
    fun createMainScreenNotification(subtitle: String): AppNotificationEntity {

        return AppNotificationEntity(
            subtitle = subtitle,
            type = AppNotificationEntity.Type.MAIN_SCREEN,
            isDismissibleByTap = false,
            lifetime = AppNotificationLifetime(
                AppNotificationLifetime.LifetimeType.TEMPORARY,
                5_000,
                5_000,
                appCoreUtils.getCurrentTimeMillis()
            ),
            tapAction = null,
            subtype = null,
            source = AppNotificationEntity.Source.MANUAL,
            title = null,
            icon = null,
            priority = NotificationPriority.DEFAULT_APP_NOTIFICATION_PRIORITY
        )
    }

    /**
     * Expression-bodied builder for a closable MAIN_SCREEN notification with a 10_000 lifetime.
     * The string resolved from subtitleRes goes into title, and subtitle is null. The subtype is
     * the string literal "unconditional_discount", so any code that matches on subtype must
     * compare against exactly that text.
     */
    fun createDiscountNotification(subtitleRes: Int, iconRes: Int) =
        AppNotificationEntity(
            subtitle = null,
            type = AppNotificationEntity.Type.MAIN_SCREEN,
            isDismissibleByTap = true,
            lifetime = AppNotificationLifetime(
                AppNotificationLifetime.LifetimeType.TEMPORARY,
                10_000,
                10_000,
                appCoreUtils.getCurrentTimeMillis()
            ),
            tapAction = null,
            subtype = "unconditional_discount",
            source = AppNotificationEntity.Source.MANUAL,
            title = resourceUtils.getString(subtitleRes),
            icon = iconRes,
            priority = NotificationPriority.DEFAULT_APP_NOTIFICATION_PRIORITY
        )

    /**
     * Produces an entity identical, field for field, to the one from createInfinityToast: infinity
     * lifetime, no tap dismissal, toastMainColor background, toastSubtitleColor subtitle, no title
     * or icon, centred subtitle. The context argument is not read here. Because the two methods
     * are written separately, a change to one preset does not carry over to the other.
     */
    fun createInfinityColoredToast(
        context: Context,
        subtitle: String
    ): AppNotificationEntity {
        val currentTime = appCoreUtils.getCurrentTimeMillis()
        
        return AppNotificationEntity(
            subtitle = subtitle,
            type = AppNotificationEntity.Type.TOAST,
            isDismissibleByTap = false,
            lifetime = AppNotificationLifetime.getInfinityLifetime(currentTime),
            tapAction = null,
            subtype = null,
            source = AppNotificationEntity.Source.MANUAL,
            backgroundColor = resourceUtils.getColor(Region.toastMainColor),
            subtitleColor = resourceUtils.getColor(Region.toastSubtitleColor),
            title = null,
            icon = null,
            priority = NotificationPriority.DEFAULT_APP_NOTIFICATION_PRIORITY,
            isSubtitleGravityCenter = true
        )
    }

    /**
     * Uses the same colours and 10_000 closable lifetime as createToastWithIcon, but with no icon,
     * although iconTintColor is still set. Unlike most toasts here, isSubtitleGravityCenter
     * defaults to false. For example, createToastWithGravity("Saved") yields a non-centred
     * subtitle unless the caller passes true.
     */
    fun createToastWithGravity(
        subtitle: String,
        isSubtitleGravityCenter: Boolean = false
    ): AppNotificationEntity {
        return AppNotificationEntity(
            subtitle = subtitle,
            type = AppNotificationEntity.Type.TOAST,
            isDismissibleByTap = true,
            lifetime = AppNotificationLifetime(
                AppNotificationLifetime.LifetimeType.TEMPORARY,
                10_000,
                10_000,
                appCoreUtils.getCurrentTimeMillis()
            ),
            tapAction = null,
            subtype = null,
            source = AppNotificationEntity.Source.MANUAL,
            backgroundColor = resourceUtils.getColor(Region.alternateBackgroundColor),
            subtitleColor = resourceUtils.getColor(Region.toastMainColor),
            title = null,
            iconTintColor = resourceUtils.getColor(Region.toastMainColor),
            icon = null,
            priority = NotificationPriority.DEFAULT_APP_NOTIFICATION_PRIORITY,
            isSubtitleGravityCenter = isSubtitleGravityCenter
        )
    }

    /**
     * Short, non-closable toast that passes 5_000 for both lifetime duration arguments. The
     * caller's icon and tint go through unchanged, including nulls. temporaryToastColor colours
     * the subtitle here, whereas createTemporaryIconToast uses it as the background.
     * backgroundColor is omitted, so the constructor default applies.
     */
    fun createToastWithIconAndTint(
        subtitle: String,
        iconRes: Int? = null,
        iconTintColor: Int? = null
    ): AppNotificationEntity {
        return AppNotificationEntity(
            subtitle = subtitle,
            type = AppNotificationEntity.Type.TOAST,
            isDismissibleByTap = false,
            lifetime = AppNotificationLifetime(
                AppNotificationLifetime.LifetimeType.TEMPORARY,
                5_000,
                5_000,
                appCoreUtils.getCurrentTimeMillis()
            ),
            tapAction = null,
            subtype = null,
            source = AppNotificationEntity.Source.MANUAL,
            subtitleColor = resourceUtils.getColor(AuctionSetting.temporaryToastColor),
            title = null,
            iconTintColor = iconTintColor,
            icon = iconRes,
            priority = NotificationPriority.DEFAULT_APP_NOTIFICATION_PRIORITY,
            isSubtitleGravityCenter = true
        )
    }
    
    /**
     * The only preset in this class that sets a tapAction (COMPLETE_APP_UPDATE); every other
     * method passes null. It is also tap-dismissible and lasts 10_000 as a MAIN_SCREEN entity. Its
     * title and subtitle come from fixed string resources, and its icon is tinted with
     * appUpdateIconColor.
     */
    fun createAppUpdateNotification(): AppNotificationEntity {
        return AppNotificationEntity(
            title = resourceUtils.getString(ResourceIdsExtra.appUpdateTitle),
            subtitle = resourceUtils.getString(ResourceIdsExtra.appUpdateSubtitle),
            type = AppNotificationEntity.Type.MAIN_SCREEN,
            isDismissibleByTap = true,
            lifetime = AppNotificationLifetime(
                AppNotificationLifetime.LifetimeType.TEMPORARY,
                10_000,
                10_000,
                appCoreUtils.getCurrentTimeMillis()
            ),
            tapAction = AppNotificationEntity.TapAction.COMPLETE_APP_UPDATE,
            subtype = null,
            source = AppNotificationEntity.Source.MANUAL,
            iconTintColor = resourceUtils.getColor(Region.appUpdateIconColor),
            icon = DrawableIds.appUpdateIcon,
            priority = NotificationPriority.DEFAULT_APP_NOTIFICATION_PRIORITY
        )
    }
}
