/*
 * RecyclerView adapter for a mixed list of OrderedItem values. Each row's view type comes from the
 * item's runtime class through viewTypes, and its holder is built by the matching factory in
 * factories. Binding, recycling and window attach or detach events are forwarded to the
 * ItemDelegate holder. setItems replaces the whole list and refreshes every row, and
 * releaseViewHolders walks positions from last to first to release the holders still laid out.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import app.order3.OrderedItem
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate
import app.util.collections.replaceAll
import kotlin.reflect.KClass

open class MultiTypeAdapter(
    private val viewTypes: Map<KClass<*>, Int>,
    private val factories: SparseArrayCompat<ItemDelegate.ViewHolderFactory>,
    private val itemClickListener: ItemClickListener,
    context: Context
) : RecyclerView.Adapter<ItemDelegate>() {

    /**
     * This is the only backing list, and every position RecyclerView passes in indexes into it.
     */
    private val items = mutableListOf<OrderedItem>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemDelegate, position: Int) {
        holder.bind2(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemDelegate {
        return factories[viewType]
            ?.create(inflater, parent, itemClickListener)
            ?: error("No factory for ${parent.context.resources.getResourceName(viewType)}")
    }

    override fun getItemViewType(position: Int): Int {
        // Lookup uses the exact runtime class, so a subclass of a mapped item type has no entry
        // and throws.
        return viewTypes[items[position]::class]
            ?: error("No view type value for key ${items[position]::class}")
    }

    override fun onViewRecycled(holder: ItemDelegate) = holder.onDetach()
    override fun onViewAttachedToWindow(holder: ItemDelegate) = holder.onSelected()
    override fun onViewDetachedFromWindow(holder: ItemDelegate) = holder.onUnselected()

    fun getItems(): List<OrderedItem> {
        // This returns the live backing list rather than a snapshot, so a later setItems changes
        // what callers hold.
        return items
    }

    fun setItems(newItems: List<OrderedItem>) {
        items.replaceAll(newItems)
        // Every row is rebound because no per-item diff is computed.
        notifyDataSetChanged()
    }

    fun releaseViewHolders(recyclerView: RecyclerView?) {
        if (recyclerView == null || recyclerView.adapter !== this || items.isEmpty()) {
            return
        }
        (items.size - 1 downTo 0).forEach {
            (recyclerView.findViewHolderForAdapterPosition(it) as? ItemDelegate)?.release()
        }
    }
}
