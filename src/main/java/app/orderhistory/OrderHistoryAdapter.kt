/*
 * Shows a paged order history list in a RecyclerView. submitOrders wraps each order as an Order
 * item, appends a Spacer when more pages exist, diffs against the current list and dispatches the
 * changes. The Spacer renders as a loader row and also serves as the "more data" flag, so binding
 * the threshold position asks loadMoreListener for the next page. Order rows get an
 * OrderViewHolder that shares this adapter's listeners, map renderer and resource provider, and
 * each row's swipe layout is registered under its order id with one shared SwipeStateManager.
 */
package app.orderhistory

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.core.resources.ResourceProvider
import app.core.view.inflateLayoutAttached
import app.history.OrderDiffCallback as HistoryDiffCallback
import app.history.HistoryListItem
import app.history.HistoryOrderViewModel as HistoryOrderItem
import app.swipe.SwipeStateManager
import app.util.collections.replaceAll
import com.zennomex.R
import app.order.map.OrderMapRenderer as HistoryOrderMapHelper
import kotlin.math.max

class OrderHistoryAdapter(

    private val cardClickListener: OrderCardListeners,

    private val loadMoreListener: () -> Unit,

    private val historyOrderMapHelper: HistoryOrderMapHelper,

    private val resourceUtils: ResourceProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object Factory {

        const val VIEW_TYPE_ORDER = 1

        const val VIEW_TYPE_LOADER = 2
    }

    /**
     * Backing list; it ends in a Spacer only while another page is expected.
     */
    private val items = arrayListOf<HistoryListItem>()

    /**
     * One manager for all rows, keyed by order id rather than by holder.
     */
    private val swipeStateManager = SwipeStateManager(parallaxScroll = true)

    fun submitOrders(newOrders: List<HistoryOrderItem>, hasMore: Boolean) {
        val newItems = newOrders.map<HistoryOrderItem, HistoryListItem> { HistoryListItem.Order(it) }.toMutableList()
        if (hasMore) {
            newItems.add(HistoryListItem.Spacer)
        }
        // The diff must be computed while items still holds the old list, and dispatched only
        // after the replacement so the adapter's count already matches the new list.
        val diffCallback = HistoryDiffCallback(items, newItems)
        val diff = DiffUtil.calculateDiff(diffCallback)
        items.replaceAll(newItems)
        diff.dispatchUpdatesTo(this)
    }

    private fun getMiddlePosition() = itemCount / 2

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is HistoryListItem.Order -> VIEW_TYPE_ORDER
            is HistoryListItem.Spacer -> VIEW_TYPE_LOADER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_LOADER -> {
                val view = parent.inflateLayoutAttached(R.layout.item_endless_loader_size_32dp)
                LoaderViewHolder(view)
            }
            else -> {
                val view = parent.inflateLayoutAttached(R.layout.item_order_history_card)
                OrderViewHolder(view, cardClickListener, historyOrderMapHelper, resourceUtils)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Request the next page once the bound position reaches the prefetch threshold
        if (position == max(getMiddlePosition(), itemCount - 5) && hasMoreItems()) {
            loadMoreListener()
        }

        val item = items[position]

        // Loader rows have nothing to bind.
        if (holder is OrderViewHolder && item is HistoryListItem.Order) {
            swipeStateManager.bind(holder.swipeLayout, item.viewModel.id)
            holder.bind(item.viewModel)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is OrderViewHolder) holder.recycle()
        super.onViewRecycled(holder)
    }

    /**
     * Presence of the Spacer is the only record that another page exists.
     */
    private fun hasMoreItems(): Boolean =
        items.contains(HistoryListItem.Spacer)

    class LoaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
