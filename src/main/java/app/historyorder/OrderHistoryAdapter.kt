/*
 * Shows a paged list of past orders in a RecyclerView, with a loader row at the end while more
 * pages remain. updateOrders wraps each view model as a list item, appends the Spacer when more
 * data exists, diffs against the current list and dispatches the changes. Binding a row near the
 * end asks loadMoreListener for the next page; order cards get swipe state, and their map is
 * released on recycling.
 */
package app.historyorder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.core3.ResourceProvider
import app.history.HistoryListItem
import app.history.HistoryOrderViewModel
import app.history.OrderDiffCallback
import app.order.map.OrderMapRenderer
import app.swipe.SwipeRevealHelper
import app.ui.util.inflate
import app.util.collections.replaceAll
import com.zennomex.R
import kotlin.math.max

class OrderHistoryAdapter(
    private val cardClickListener: OrderHistoryCallbacks,
    private val loadMoreListener: () -> Unit,
    private val historyOrderMapHelper: OrderMapRenderer,
    private val resourceUtils: ResourceProvider) : RecyclerView
    .Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<HistoryListItem>()
    private val swipeRevealHelper = SwipeRevealHelper(true)

    private val halfItemCount: Int
        get() = itemCount / 2

    // More pages are signalled only by the Spacer that updateOrders appends, so no separate flag
    // is kept.
    private val hasMore: Boolean
        get() = items.contains(HistoryListItem.Spacer)

    fun updateOrders(newOrders: List<HistoryOrderViewModel>, hasMore: Boolean) {
        val newItems = newOrders.map { HistoryListItem.OrderItem(it) }.toMutableList()

        if (hasMore) {
            newItems.add(HistoryListItem.Spacer)
        }

        // The diff must be computed while items still holds the old list, and dispatched only
        // after replacement, so that the adapter reports the new counts.
        val diff = DiffUtil.calculateDiff(OrderDiffCallback(items, newItems))
        items.replaceAll(newItems)
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is HistoryListItem.OrderItem -> ITEM_VIEW_TYPE_ITEM
            // The Spacer is the only item mapped to the loader row type.
            HistoryListItem.Spacer -> ITEM_VIEW_TYPE_LOADER
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Подгрузка следующей страницы происходит, когда пользователь доскроливает до определенной точки:
        // точка - это максимум среди полвины списка истории и 5 ячеек до конца списка
        if (position == max(halfItemCount, itemCount - RELOAD_ITEM_COUNT_OFFSET) && hasMore) {
            // itemCount includes the Spacer: with 30 rows the trigger is position max(15, 25) =
            // 25, and with 8 rows it is max(4, 3) = 4. It fires again whenever that exact position
            // is rebound.
            loadMoreListener.invoke()
        }

        val it = items[position]

        when {
            holder is OrderHistoryViewHolder && it is HistoryListItem.OrderItem -> {
                val layout = holder.swipeLayout
                // Swipe state is keyed by the order id, not by the adapter position.
                swipeRevealHelper.bind(layout = layout, id = it.viewModel.id)
                holder.bind(it.viewModel)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ITEM_VIEW_TYPE_LOADER -> {
                val view = parent.inflate(R.layout.item_endless_loader_size_32dp)
                return LoaderViewHolder(view)
            }
            else -> {
                val view = parent.inflate(R.layout.item_order_history_card)
                return OrderHistoryViewHolder(
                    view,
                    cardClickListener,
                    historyOrderMapHelper,
                    resourceUtils)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is OrderHistoryViewHolder) {
            // Releases the card's map before the holder is reused for another order.
            holder.releaseMap()
        }
        super.onViewRecycled(holder)
    }

    class LoaderViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView)

    companion object {
        private const val RELOAD_ITEM_COUNT_OFFSET = 5
        private const val ITEM_VIEW_TYPE_ITEM = 1
        private const val ITEM_VIEW_TYPE_LOADER = 2
    }

}
