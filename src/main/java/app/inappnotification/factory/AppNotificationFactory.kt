/*
 * Builds in-app notification entities for success, error and neutral messages, plus fixed cases
 * for no internet, a finished app update and an unconditional discount. Every builder ends in
 * createNotification, which picks the icon tint from the visual type, sets a temporary 10000 ms
 * lifetime stamped with the current time, and sets the display duration from the measured text
 * width. The fixed cases then change the result through copy, overriding lifetime, tap behaviour,
 * tag or source fields.
 */
package app.inappnotification.factory

import android.content.res.Resources
import android.graphics.Rect
import android.text.TextPaint
import app.core.resources.AppUtils
import app.core.resources.ResourceProvider
import app.core.resources.ScreenUtils
import app.core.strings.StringRes
import app.notifications.filter.DefaultNotificationIcons
import app.notifications.filter.NotificationTextSizes
import app.notifications.filter.NotificationTintColors
import com.zennomex.feature.inappnotifications.v2.CmAppNotificationEntity
import notification.NotificationPriority
import tgf.feature.inappnotification.AppNotificationLifetime

class AppNotificationFactory(
    private val appCoreUtils: AppUtils,
    private val resourceUtils: ResourceProvider
) {

    /**
     * Only chooses the icon tint color in createNotification; it sets nothing else on the entity.
     */
    enum class VisualType {
        SUCCESS, ERROR, NEUTRAL
    }

    /**
     * The subtitle text goes in as the title, so it shows as the main line and the real subtitle
     * stays empty.
     */
    fun createSuccessBySubtitle(
        subtitle: String
    ): CmAppNotificationEntity {
        return createSuccess(subtitle)
    }

    /**
     * Builds with the default success icon first, then swaps in iconRes through copy.
     */
    fun createSuccessWithIcon(subtitle: String, iconRes: Int): CmAppNotificationEntity {
        return createSuccess(subtitle).copy(icon = iconRes)
    }

    fun createSuccess(
        title: String,
        subtitle: String = "",
        icon: Int = DefaultNotificationIcons.successIcon
    ): CmAppNotificationEntity {
        return createNotification(title, subtitle, icon, VisualType.SUCCESS)
    }

    /**
     * Unlike the success and neutral builders, icon is nullable here, so a caller can pass null to
     * show no icon.
     */
    fun createError(
        title: String,
        subtitle: String = "",
        icon: Int? = DefaultNotificationIcons.errorIcon
    ): CmAppNotificationEntity {
        return createNotification(title, subtitle, icon, VisualType.ERROR)
    }

    fun createNeutralBySubtitle(subtitle: String): CmAppNotificationEntity {
        return createNeutral(subtitle)
    }

    fun createNeutral(
        title: String,
        subtitle: String = "",
        icon: Int = DefaultNotificationIcons.neutralIcon
    ): CmAppNotificationEntity {
        return createNotification(title, subtitle, icon, VisualType.NEUTRAL)
    }

    /**
     * Shows the connection-error strings in the neutral style with the default neutral icon.
     */
    fun createConnectionError(): CmAppNotificationEntity {
        val title = resourceUtils.getString(StringRes.connectionErrorTitle)
        val subtitle = resourceUtils.getString(StringRes.connectionErrorSubtitle)
        return createNeutral(title, subtitle)
    }

    /**
     * Replaces the timed lifetime with an infinite one starting now and turns off tap dismissal;
     * the tag is NO_INTERNET_NOTIFICATION_ID with isUniqueTag set.
     */
    fun createNoInternet(): CmAppNotificationEntity = createError(
        resourceUtils.getString(StringRes.noInternetTitle),
        resourceUtils.getString(StringRes.noInternetSubtitle)
    ).copy(
        lifetime = AppNotificationLifetime.createInfinite(appCoreUtils.getCurrentTimeMillis()),
        isDismissibleByTap = false,
        tag = NO_INTERNET_NOTIFICATION_ID,
        isUniqueTag = true
    )

    fun createCompleteAppUpdate(): CmAppNotificationEntity {
        val title = resourceUtils.getString(StringRes.appUpdateCompleteTitle)
        val subtitle = resourceUtils.getString(StringRes.appUpdateCompleteSubtitle)
        // The width-based duration is replaced by a fixed 4000 ms within a 10000 ms lifetime, and
        // a tap triggers COMPLETE_APP_UPDATE.
        return createSuccess(title, subtitle).run {
            copy(
                lifetime = AppNotificationLifetime(
                    type = AppNotificationLifetime.LifetimeType.TEMPORARY,
                    lifetimeMillis = 10000,
                    durationMillis = 4000,
                    createdAtMillis = appCoreUtils.getCurrentTimeMillis()
                ),
                tapAction = CmAppNotificationEntity.TapAction.COMPLETE_APP_UPDATE,
                isDismissibleByTap = true
            )
        }
    }

    /**
     * The string from subtitleRes becomes the title with an empty subtitle; with tint disallowed
     * iconTintColor ends up null, and the subtype is set to unconditional_discount.
     */
    fun createUnconditionalDiscount(subtitleRes: Int, iconRes: Int): CmAppNotificationEntity {
        return createNotification(
            resourceUtils.getString(subtitleRes),
            icon = iconRes,
            iconTintAllowed = false
        ).copy(source = CmAppNotificationEntity.Source.MANUAL, subtype = "unconditional_discount")
    }


    /**
     * Defaults give a neutral entity with no icon. The current time is read once for
     * createdAtMillis, and the priority is always the default one.
     */
    fun createNotification(
        mainText: String,
        subtitle: String = "",
        icon: Int? = null,
        type: VisualType = VisualType.NEUTRAL,
        iconTintAllowed: Boolean = true
    ): CmAppNotificationEntity {

        val duration = calculateDurationMillis(mainText, subtitle)

        val lifetime = AppNotificationLifetime(
            type = AppNotificationLifetime.LifetimeType.TEMPORARY,
            lifetimeMillis = 10_000,
            durationMillis = duration,
            createdAtMillis = appCoreUtils.getCurrentTimeMillis()
        )

        return CmAppNotificationEntity(
            icon = icon,
            title = mainText,
            subtitle = subtitle,
            priority = NotificationPriority.default,
            lifetime = lifetime,
            tapAction = null,
            isDismissibleByTap = true,
            source = CmAppNotificationEntity.Source.MANUAL,
            iconTintColor = if (!iconTintAllowed) {
                // With tint disallowed the visual type is ignored.
                null
            } else {
                when (type) {
                    VisualType.SUCCESS -> resourceUtils.getColor(NotificationTintColors.successTint) //returns Int
                    VisualType.ERROR -> resourceUtils.getColor(NotificationTintColors.errorTint)
                    VisualType.NEUTRAL -> resourceUtils.getColor(NotificationTintColors.neutralTint)
                }
            }
        )
    }

    // Longer display time when the text does not fit into one line of the screen width
    private fun calculateDurationMillis(mainText: String, subtitle: String): Long {
        // One Rect is shared by both measurements; getTextBounds overwrites it each time.
        val bounds = Rect()
        // The space for text is the full system display width minus 82 dp in pixels;
        // Resources.getSystem reports the whole display, not the app window.
        val paddings = ScreenUtils.dpToPx(82f)
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels - paddings

        val isMainTextOverflow = if (mainText.isNotEmpty()) {
            // A fresh TextPaint set to the main text size measures the string; only the bounds
            // width against the available width is used.
            val replicaMainTextPaint = TextPaint().apply {
                textSize = resourceUtils.getDimension(NotificationTextSizes.mainTextSize)
            }
            replicaMainTextPaint.getTextBounds(mainText, 0, mainText.length, bounds)
            bounds.width() > screenWidth
        } else {
            false
        }
        val isSubtitleTextOverflow = if (subtitle.isNotEmpty()) {
            val replicaSubtitleTextPaint = TextPaint().apply {
                textSize = resourceUtils.getDimension(NotificationTextSizes.subtitleTextSize)
            }
            replicaSubtitleTextPaint.getTextBounds(subtitle, 0, subtitle.length, bounds)
            bounds.width() > screenWidth
        } else {
            false
        }

        // With both texts present, both fitting gives 1400 ms and either overflowing gives 4000
        // ms; with one empty, fitting gives 800 ms and overflowing 1400 ms. Two empty texts count
        // as fitting, so 800 ms.
        return if (mainText.isNotEmpty() && subtitle.isNotEmpty()) {
            if (!isMainTextOverflow && !isSubtitleTextOverflow) {
                1_400L
            } else {
                4_000L
            }
        } else {
            if (!isMainTextOverflow && !isSubtitleTextOverflow) {
                800L
            } else {
                1_400L
            }
        }
    }

    companion object {
        /**
         * Public constant, so code outside the class can match the no-internet tag.
         */
        const val NO_INTERNET_NOTIFICATION_ID = "no_internet_notification_tag"
    }
}
