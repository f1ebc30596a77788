/*
 * Binds delivery order rows from a DeliveryClubOrderItemViewModel and ignores other model types
 * after the base stores the model. The wait views are always hidden, and Glide fills the status
 * icon from the model's title value.
 */
package order.list

import android.view.View
import app.orders2.DeliveryClubOrderItemViewModel
import app.orders2.OrderItemViewModelBase
import app.resids.OrdersView
import app.ui.util.setVisible
import com.bumptech.glide.Glide
import com.zennomex.R

class DcOrderViewHolder(
    itemView: View,
    listener: OrdersView,
) : OrderViewHolder(itemView, listener) {

    override fun bind(model: OrderItemViewModelBase) {
        super.bind(model)
        if (model !is DeliveryClubOrderItemViewModel) {
            return
        }
        getTypeIconView().setImageResource(R.drawable.ic_order_dc)
        getTitleView().text = model.actionText
        getStatusTextView().text = model.subtitle
        getStatusBadgeView().setVisible(model.isAvailable)
        getWaitMarkerView().setVisible(false)
        getWaitTimeView().setVisible(false)
        // Glide ties the request to the icon view, so a later load into the same recycled view
        // replaces this one.
        Glide
            .with(getStatusIconView())
            .load(model.title)
            .into(getStatusIconView())
    }

}
