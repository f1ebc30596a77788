/*
 * Binds ride order rows: after the base stores the model, it fills the icon, title, status and
 * badge from a ZennomexOrderItemViewModel and ignores any other model type. The brand-tinted order
 * icon is loaded again on each bind, and the status icon spins only while the model asks for it.
 */
package order.list

import android.view.View
import app.core3.ResourceProvider
import app.orders2.ZennomexOrderItemViewModel
import app.orders2.OrderItemViewModelBase
import orders.panel.WaitTimeViewModel as Region
import app.resids.OrdersView
import app.ui.util.setVisible
import com.zennomex.R
import shadow.loadViewTintedDrawable

class ActiveOrderViewHolder(
    itemView: View,
    listener: OrdersView,
    private val resources: ResourceProvider
) : OrderViewHolder(itemView, listener) {

    override fun bind(model: OrderItemViewModelBase) {
        super.bind(model)
        if (model !is ZennomexOrderItemViewModel) {
            return
        }
        val drawable =
            itemView.loadViewTintedDrawable(R.drawable.ic_order_zennomex, R.attr.cm_brand_color)
        getTypeIconView().setImageDrawable(drawable)
        getTitleView().text = model.title
        getStatusTextView().text = model.subtitle
        getStatusIconView().setImageResource(model.statusIcon)
        if (model.isStatusIconRotating) {
            startSpinAnimation()
        } else {
            // Clearing is needed because holders are recycled and may still be spinning from an
            // earlier row.
            getStatusIconView().clearAnimation()
        }
        itemView.isSelected = model.isSelected
        getStatusBadgeView().setVisible(model.showBadge)
        model.waitTimeViewModel
        // Both wait time views are hidden on every ride bind.
        hideWaitTime(null)
    }

    private fun hideWaitTime(model: Region?) {
        getWaitMarkerView().setVisible(false)
        getWaitTimeView().setVisible(false)
    }

}
