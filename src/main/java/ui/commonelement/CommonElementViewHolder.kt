/*
 * Recycler row for an AddOrderItem whose title and icon can be dimmed to show it is inactive, and
 * which can show an in-app notification. The holder registers itself with the AppNotificationView
 * presenter when attached and unregisters when detached. Binding sets the title text and a
 * theme-tinted leading icon.
 */
package ui.commonelement

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.view.requireThemeContext
import app.inappnotification.AppNotificationView
import app.inappnotification.factory.AppNotificationFactory
import app.items.AddOrderItem
import app.core.view.DrawableLoader as DrawableResources
import app.ui.theme.ThemeAttrs
import app.ui.theme.tint
import com.zennomex.R
import ui.recycler.BaseViewHolder
import list.ListItem
import ui.recycler.ViewHolderCallback

class CommonElementViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback,
    private val presenter: AppNotificationView,
    private val notificationBuilder: AppNotificationFactory
) : BaseViewHolder(view, itemClickListener), CommonElementActions {
    private val titleView: TextView = itemView.findViewById(R.id.item_common_element_title)
    private val iconView: ImageView = itemView.findViewById(R.id.item_common_element_icon)

    override val viewType: Int = ADD_ORDER

    override fun onItemClick() {
        // An activated row passes the click to the base callback; an inactive row calls dismiss on
        // the presenter instead.
        if (itemView.isActivated) {
            super.onItemClick()
        } else {
            presenter.dismiss()
        }
    }

    override fun onAttached() {
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }

    override fun setActivatedState(isActive: Boolean) {
        itemView.isActivated = isActive
        // An inactive row drops its title and icon to 50% opacity; onItemClick reads the
        // isActivated flag set here.
        val alpha = if (isActive) 1f else 0.5f
        titleView.alpha = alpha
        iconView.alpha = alpha
    }

    override fun bind(listItem: ListItem) {
        // The cast throws ClassCastException if any other ListItem is bound to this holder.
        val item = listItem as AddOrderItem
        val iconColor = ThemeAttrs.getSurfaceThemeAttr(titleView.requireThemeContext())

        // The tint is the surface colour taken from the title's theme context; a null drawable
        // leaves the row without a start drawable.
        val drawable = DrawableResources.getDrawable(itemView.context, item.iconRes)?.tint(iconColor)
        with(titleView) {
            setText(item.textResId)
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    override fun onNotificationRequested() {
        // Requests always show the connection error notification.
        presenter.showNotification(notificationBuilder.createConnectionError())
    }

    private companion object {
        private const val ADD_ORDER = 4
    }
}
