/*
 * Fills a shared order row for an OrderItemViewModel, taking the title, subtitle, status icon,
 * selection state and badge from the model. The wait views are kept hidden.
 */
package orders.list

import android.view.View
import app.core.resources.ResourceProvider
import app.core.view.setVisibleState
import app.order.OrderSelectionListener
import com.zennomex.R
import orders.panel.OrderItemViewModel
import orders.panel.OrderListItem
import orders.panel.WaitTimeViewModel
import ui.drawable.getTintedDrawable

class ActiveOrderViewHolder(itemView: View, listener: OrderSelectionListener, private val resourceUtils: ResourceProvider) : OrderViewHolder(itemView, listener) {

    /**
     * The base bind runs first, so the click listener reports this item even when the type check
     * below returns early and leaves the views unchanged.
     */
    override fun bind(data: OrderListItem) {
        super.bind(data)
        if (data !is OrderItemViewModel) {
            return
        }
        // The icon is tinted with the brand colour attribute, so it follows the current theme.
        orderTypeIcon.setImageDrawable(itemView.getTintedDrawable(R.drawable.ic_order_zennomex, R.attr.cm_brand_color))
        titleView.text = data.title
        statusText.text = data.subtitle
        statusIcon.setImageResource(data.statusIcon)
        // Holders are recycled, so when the flag is off the old animation must be cleared, or a
        // spinner left from a previously bound item would keep turning.
        if (data.isRotatingStatusIcon) {
            startRotation()
        } else {
            statusIcon.clearAnimation()
        }
        itemView.isSelected = data.isSelected
        statusBadge.setVisibleState(data.showStatusBadge)
        // the wait time model is read, but the wait views are always hidden
        data.waitTimeViewModel
        hideWaitViews(null)
    }

    private fun hideWaitViews(waitTimeViewModel: WaitTimeViewModel?) {
        waitStatusMarker.setVisibleState(false)
        waitTimeView.setVisibleState(false)
    }

}
