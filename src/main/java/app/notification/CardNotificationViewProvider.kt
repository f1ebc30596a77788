/*
 * Supplies card-styled views for in-app notifications. getView builds a new NotificationCardView
 * on every call, and getLayoutParams sizes it to wrap content, centred horizontally. The card
 * reads its minimum height, background colour, corner radius and elevation from resources when it
 * is constructed, and it inflates its layout into itself. bind copies the title and subtitle into
 * the binding and hides either one when it is null or blank. The icon is shown only when the
 * entity has one, and it is tinted when the entity is a CmAppNotificationEntity with a tint
 * colour.
 */
package app.notification

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.core.resources.DarkModeHelper
import app.core.view.setVisibleState
import app.notifications.databinding.NotificationCardBinding
import app.notifications.filter.Colors
import app.notifications.filter.Dimens
import com.zennomex.feature.inappnotifications.v2.CmAppNotificationEntity
import notification.AppNotificationEntity

class CardNotificationViewProvider(
  private val context: Context
) : notification.NotificationViewProvider {

  /**
   * Returns a new card on each call, so no view instance is shared between notifications.
   */
  override fun getView(): notification.NotificationView {
    return NotificationCardView(context)
  }

  override fun getLayoutParams(): FrameLayout.LayoutParams {
    return FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
      gravity = Gravity.CENTER_HORIZONTAL
    }
  }

  class NotificationCardView(context: Context) : CardView(context), notification.NotificationView {

    private val minHeight = context.resources.getDimensionPixelSize(Dimens.minHeight)
    private val spacing = context.resources.getDimensionPixelSize(Dimens.spacing)
    /**
     * Passing this as the parent attaches the inflated layout to the card. Initialisers run in
     * declaration order, so these fields are ready before init uses minHeight.
     */
    private val binding = NotificationCardBinding.inflate(LayoutInflater.from(context), this)

    init {
      setMinimumHeight(minHeight)
      setCardBackgroundColor(ContextCompat.getColor(context, Colors.background))
      radius = context.resources.getDimensionPixelSize(Dimens.cornerRadius).toFloat()
      cardElevation = context.resources.getDimensionPixelSize(Dimens.elevation).toFloat()
    }

    override fun getViewRef(): View {
      return this
    }

    override fun bind(notification: AppNotificationEntity) {
      val context = context
      DarkModeHelper.isDarkThemePreferred(context)

      binding.apply {
        title.text = notification.title
        title.setVisibleState(!notification.title.isNullOrBlank())

        subtitle.text = notification.subtitle

        subtitle.setVisibleState(!notification.subtitle.isNullOrBlank())

        // Set icon and tint if available
        notification.icon?.let { iconResId ->
          icon.setImageResource(iconResId)

          // Only this subtype carries a tint colour. For other entities, or a null colour, the
          // icon keeps whatever tint list it already has.
          if (notification is CmAppNotificationEntity) {
            notification.iconTintColor?.let { colorInt ->
              val colorStateList: ColorStateList =
                ColorStateList.valueOf(colorInt)
              ImageViewCompat.setImageTintList(icon, colorStateList)
            }
          }

          icon.setVisibleState(true)
        } ?: run {
          // With no icon resource, the icon view is hidden entirely.
          icon.setVisibleState(false)
        }

      }
    }
  }
}
