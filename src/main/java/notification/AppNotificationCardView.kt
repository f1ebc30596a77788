/*
 * Renders one in-app notification as a rounded, elevated card whose icon, title and subtitle come
 * from an AppNotificationEntity. The constructor inflates the card layout and looks up the three
 * child views once. bind then fills or hides each of them on every call, and onMeasure keeps the
 * card from growing past the fixed height resource.
 */
package notification

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import ui.dimens.Dimens

class AppNotificationCardView(context: Context) : CardView(context), NotificationView {

    private val minHeight: Int

    private val fixedHeight: Int

    private val iconView: ImageView

    private val titleView: TextView

    private val subtitleView: TextView

    init {
        minHeight = context.resources.getDimensionPixelSize(R.dimen.notification_min_height)
        fixedHeight = context.resources.getDimensionPixelSize(R.dimen.notification_fixed_height)

        inflate(context, R.layout.notification_card, this)
        setMinimumHeight(minHeight)
        setCardBackgroundColor(ContextCompat.getColor(context, R.color.notification_background))
        radius = Dimens.dpToPx(8f).toFloat()
        cardElevation = Dimens.dpToPx(4f).toFloat()

        iconView = findViewById(R.id.icon)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
    }

    override fun bind(notification: AppNotificationEntity) {
        val icon = notification.icon

        // A null icon sets the image to GONE rather than INVISIBLE, so it takes no space and the
        // text moves over.
        if (icon != null) {
            iconView.setImageResource(icon)
            iconView.visibility = VISIBLE
        } else {
            iconView.visibility = GONE
        }

        val title = notification.title

        // A null title and an empty title are both treated as absent: the view is hidden and its
        // earlier text is left as it was.
        if (title != null && title.isNotEmpty()) {
            titleView.text = title
            titleView.visibility = VISIBLE
        } else {
            titleView.visibility = GONE
        }

        val subtitle = notification.subtitle

        if (subtitle != null && subtitle.isNotEmpty()) {
            subtitleView.text = subtitle
            subtitleView.visibility = VISIBLE
        } else {
            subtitleView.visibility = GONE
        }
    }

    override fun getViewRef(): View {
        return this
    }

    // Height is capped at the fixed height dimension
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec from the parent is ignored and replaced with AT_MOST fixedHeight, so the
        // card wraps its content but never gets taller than that dimension, whatever the parent
        // offers.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.AT_MOST)
        )
    }
}
