/*
 * Fills the shared order row for a PlaceholderOrderItem, using a fixed icon and the placeholder's
 * status and subtitle text.
 */
package orders.list

import android.view.View
import app.core.view.setVisibleState
import app.order.OrderSelectionListener
import com.bumptech.glide.Glide
import com.zennomex.R
import orders.panel.OrderListItem
import orders.panel.PlaceholderOrderItem

class DcOrderViewHolder(itemView: View, listener: OrderSelectionListener) : OrderViewHolder(itemView, listener) {

    override fun bind(data: OrderListItem) {
        super.bind(data)
        if (data !is PlaceholderOrderItem) {
            return
        }
        orderTypeIcon.setImageResource(R.drawable.ic_order_dc)
        titleView.text = data.placeholderStatus
        statusText.text = data.placeholderSubtitle
        // The badge follows isVisible, and the wait views are hidden explicitly because recycled
        // views may still show them from an earlier item.
        statusBadge.setVisibleState(data.isVisible)
        waitStatusMarker.setVisibleState(false)
        waitTimeView.setVisibleState(false)
        // Glide loads placeholderTitle as the image source for the status icon.
        Glide.with(statusIcon).load(data.placeholderTitle).into(statusIcon)
    }

}
