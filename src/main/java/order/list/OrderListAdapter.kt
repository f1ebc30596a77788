/*
 * Feeds order rows to a RecyclerView: each item's model class picks a view type, the view type
 * picks a holder class, and binding hands the model at that position to the holder. Both holder
 * kinds inflate the same row layout. setItems swaps the whole list and redraws every row.
 */
package order.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core3.ResourceProvider
import app.orders2.ZennomexOrderItemViewModel
import app.orders2.DeliveryClubOrderItemViewModel
import app.orders2.OrderItemViewModelBase
import app.resids.OrdersView
import app.ui.util.inflateViewAttached
import com.zennomex.R

class OrderListAdapter(private val listener: OrdersView, private val resourceUtils: ResourceProvider) :
        RecyclerView.Adapter<OrderViewHolder>() {

    private var items = emptyList<OrderItemViewModelBase>()

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return when (viewType) {
            RIDE -> ActiveOrderViewHolder(parent.inflateViewAttached(R.layout.item_order_v2),
                    listener, resourceUtils)
            DELIVERY -> DcOrderViewHolder(parent.inflateViewAttached(R.layout.item_order_v2),
                    listener)
            else -> throw IllegalArgumentException(
                    "Unknown view type $viewType in ${OrderListAdapter::class.java.name}")
        }
    }

    fun setItems(list: List<OrderItemViewModelBase>) {
        items = list
        // Only the reference is stored, so changing that list later without calling setItems again
        // leaves the adapter's count and rows out of step with it.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * This when has no else branch, so a new item model type needs a branch here and a matching
     * case in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) =
            when (items[position]) {
                is ZennomexOrderItemViewModel -> RIDE
                is DeliveryClubOrderItemViewModel -> DELIVERY
            }

    private companion object {

        const val RIDE = 1
        const val DELIVERY = 2
    }
}
