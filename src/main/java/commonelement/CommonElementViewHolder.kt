/*
 * Shows one common element row: binds an AddOrderItem's text and tinted icon, and acts as a view
 * for the shared notifications presenter. Selection attaches this holder to the presenter and
 * unselection detaches it. The activated flag set by setActive decides whether a click is passed
 * on as a normal item click or handled by the presenter's close action.
 */
package commonelement

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.chat.items.AddOrderItem
import app.notification2.AppNotificationFactory
import app.order3.OrderedItem
import app.ui.theme.ThemeAttrs
import app.theme2.tintDrawable
import app.ui.recycler.ItemClickListener
import app.ui.recycler.BaseItemViewHolder
import app.ui.util.requireThemeContext
import appnotifications.AppNotificationsView
import com.zennomex.R
import shadow.loadViewDrawable

class CommonElementViewHolder(
    view: View,
    itemClickListener: ItemClickListener,
    private val presenter: AppNotificationsView,
    private val notificationBuilder: AppNotificationFactory
) : BaseItemViewHolder(view, itemClickListener), CommonElementView {
    private val titleView: TextView = itemView.findViewById(R.id.item_common_element_title)
    private val iconView: ImageView = itemView.findViewById(R.id.item_common_element_icon)

    override val viewType: Int = 4

    override fun bind2(item: OrderedItem) {
        // Unchecked cast: any other OrderedItem type throws ClassCastException here.
        item as AddOrderItem
        val context = titleView.requireThemeContext()
        val iconTint = if (item.isPrimaryIconTint) {
            ThemeAttrs.getPrimaryThemeAttr(context)
        } else {
            ThemeAttrs.getSecondaryThemeAttr(context)
        }
        // A null from loadViewDrawable leaves the title with no start drawable.
        val drawable = itemView.loadViewDrawable(item.iconRes)?.tintDrawable(iconTint)
        titleView.setText(item.textResId)
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    override fun setActive(isActive: Boolean) {
        itemView.isActivated = isActive
        // Inactive rows are shown at half opacity; the activated flag also drives
        // notifyItemClicked.
        val alpha = if (isActive) 1f else 0.5f
        titleView.alpha = alpha
        iconView.alpha = alpha
    }

    override fun showNotification() {
        presenter.onNotification(notificationBuilder.createCustomNotification(itemView.requireThemeContext()))
    }

    override fun onSelected() {
        presenter.attachView(this, null)
    }

    override fun onUnselected() {
        presenter.detachView(this)
    }

    override fun notifyItemClicked() {
        if (itemView.isActivated) {
            super.notifyItemClicked()
        } else {
            presenter.onCloseClick()
        }
    }
}
