/*
 * Shows OrderListItem entries by mapping each item's subtype to a view type, building the matching
 * holder and delegating binding to it. For example, the list [OrderItemViewModel,
 * PlaceholderOrderItem] gives view types 1 and 2, which produce an ActiveOrderViewHolder and a
 * DcOrderViewHolder. Both holders inflate the same item_order_v2 layout.
 */
package orders.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.resources.ResourceProvider
import app.core.view.inflateLayoutAttached
import app.order.OrderSelectionListener
import com.zennomex.R
import orders.panel.OrderItemViewModel
import orders.panel.OrderListItem
import orders.panel.PlaceholderOrderItem

class OrdersAdapter(private val listener: OrderSelectionListener, private val resourceUtils: ResourceProvider) : RecyclerView.Adapter<OrderViewHolder>() {

    private var items: List<OrderListItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return when (viewType) {
            TYPE_ACTIVE_ORDER -> ActiveOrderViewHolder(parent.inflateLayoutAttached(R.layout.item_order_v2), listener, resourceUtils)
            TYPE_DYNAMIC_CALL -> DcOrderViewHolder(parent.inflateLayoutAttached(R.layout.item_order_v2), listener)
            else -> throw IllegalArgumentException("Unknown view type $viewType in ${OrdersAdapter::class.java.name}")
        }
    }

    /**
     * Stores the given list and redraws every row, because no item-level change notifications are
     * sent.
     */
    fun setItems(items: List<OrderListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The when has no else branch, so these two checks must cover every OrderListItem subtype.
     * Adding a subtype therefore needs a new constant here and a new branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is OrderItemViewModel -> TYPE_ACTIVE_ORDER
        is PlaceholderOrderItem -> TYPE_DYNAMIC_CALL
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.bind(items[position])
    }

    private companion object {

        private const val TYPE_ACTIVE_ORDER = 1

        private const val TYPE_DYNAMIC_CALL = 2
    }

}
