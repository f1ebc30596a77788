/*
 * Displays one in-app notification card inside a frame layout. The init block inflates the layout,
 * caches the child views and clips the auth provider badge to a circle. setNotification copies
 * text, colors, the badge icon and the avatar from an entity. For each color it picks the dark or
 * light variant based on the current night mode.
 */
package app.notification.view

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.core3.DarkThemeChecker
import app.resids.Dimens
import app.ui.util.inflateViewAttached
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.squareup.picasso.Picasso

internal class SocialAuthNotificationView(context: Context) : FrameLayout(context) {

    private val titleView: TextView
    private val subtitleView: TextView
    private val avatarView: ImageView
    private val authProviderBadge: ImageView
    private val contentLayout: View
    private val imageLoader = Picasso.get()

    init {
        // Inflation has to happen before the findViewById calls below, because the children only
        // exist once the layout is attached to this frame.
        inflateViewAttached(R.layout.widget_social_auth_notification, attachToRoot = true)
        contentLayout = findViewById(R.id.content_layout)
        titleView = findViewById(R.id.notification_title)
        subtitleView = findViewById(R.id.notification_subtitle)
        avatarView = findViewById(R.id.notification_avatar)
        authProviderBadge = findViewById(R.id.notification_auth_provider_badge)

        // The oval outline both clips the badge image to a circle and shapes the shadow cast by
        // the elevation set next.
        val outlineProvider = CircleOutlineProvider()
        ViewCompat.setElevation(authProviderBadge, Dimens.spacingSmall)
        authProviderBadge.outlineProvider = outlineProvider
        authProviderBadge.clipToOutline = true
    }

    /**
     * A color is applied only when the variant for the current theme is non-null. There is no
     * fallback to the other variant: in night mode with titleDarkColor null and titleColor set,
     * the title keeps whatever color it already had.
     */
    fun setNotification(notification: AppNotificationEntity) {
        val isDarkTheme = DarkThemeChecker.isNightMode(context.resources)

        titleView.text = notification.title ?: ""
        (when {
            isDarkTheme && notification.titleDarkColor != null -> notification.titleDarkColor
            !isDarkTheme && notification.titleColor != null -> notification.titleColor
            else -> null
        })?.let { titleColor ->
            titleView.setTextColor(titleColor)
        }

        subtitleView.text = notification.subtitle ?: ""
        (when {
            isDarkTheme && notification.subtitleDarkColor != null -> notification.subtitleDarkColor
            !isDarkTheme && notification.subtitleColor != null -> notification.subtitleColor
            else -> null
        })?.let { subTitleColor ->
            subtitleView.setTextColor(subTitleColor)
        }

        val authProviderIcon = notification.avatarBadgeIcon
        if (authProviderIcon == null) {
            // Hiding the badge when there is no icon keeps an earlier icon from showing.
            authProviderBadge.setVisible(false)
        } else {
            authProviderBadge.setVisible(true)
            authProviderBadge.setImageResource(authProviderIcon)
        }
        // fit() resizes the image to the avatar view's measured size, and the placeholder shows
        // until loading finishes.
        imageLoader.load(notification.avatarUrl).fit().centerCrop()
            .placeholder(R.drawable.img_empty_avatar).into(avatarView)

        (when {
            isDarkTheme && notification.backgroundDarkColor != null -> notification.backgroundDarkColor
            !isDarkTheme && notification.backgroundColor != null -> notification.backgroundColor
            else -> null
        })?.let { backgroundColor ->
            contentLayout.setBackgroundColor(backgroundColor)
        }
    }

    private class CircleOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.alpha = 0.4f
            // The oval covers the view's full bounds, so it is a true circle only when the badge
            // is square.
            outline.setOval(0, 0, view.width, view.height)
        }
    }
}
