/*
 * RecyclerView adapter that picks a view holder factory by each item's runtime class.
 * getItemViewType maps the item's class to an Int through viewTypes, and onCreateViewHolder uses
 * that Int to find a factory in factories. The holders then get bind, attach, detach, recycle and
 * release calls forwarded from the adapter. The item list is replaced whole through replaceItems.
 */
package app.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.collections.replaceAll
import kotlin.reflect.KClass
import ui.recycler.DelegateAdapterItem
import ui.recycler.DelegateAdapterItem.ViewHolderFactory
import list.ListItem
import ui.recycler.ViewHolderCallback

open class ItemAdapter(
        private val viewTypes: Map<KClass<*>, Int>,
        private val factories: SparseArrayCompat<ViewHolderFactory>,
        private val itemClickListener: ViewHolderCallback,
        context: Context
) : RecyclerView.Adapter<DelegateAdapterItem>() {

    /**
     * Backing list that both binding and view-type lookup index into. It changes only through
     * replaceItems.
     */
    private val items = mutableListOf<ListItem>()
    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: DelegateAdapterItem, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DelegateAdapterItem {
        val adapter = factories.get(viewType)
        // Fails fast when a view type has no factory, instead of returning a holder that cannot
        // render.
        checkNotNull(adapter) {
            "No factory for ${parent.context.resources.getResourceName(viewType)}"
        }
        return adapter.create(inflater, parent, itemClickListener)
    }

    fun unbindVisibleHolders(recyclerView: RecyclerView?) {
        // Does nothing unless this adapter is the one attached to the given RecyclerView, so
        // holders of another adapter are never released.
        if (recyclerView == null || recyclerView.adapter !== this) {
            return
        }

        if (items.isNotEmpty()) {
            // findViewHolderForAdapterPosition returns null for positions not laid out, so only
            // holders currently on screen get release().
            for (i in items.size - 1 downTo 0) {
                (recyclerView.findViewHolderForAdapterPosition(i) as? DelegateAdapterItem)?.release()
            }
        }
    }

    override fun onViewAttachedToWindow(holder: DelegateAdapterItem) {
        holder.onAttached()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // The lookup uses the item's exact runtime class, so a subclass needs its own entry. With
        // only Header::class mapped, a SubHeader item throws here.
        return checkNotNull(viewTypes[item::class]) {
            "No view type value for key ${item::class}"
        }
    }

    override fun onViewDetachedFromWindow(holder: DelegateAdapterItem) {
        holder.onDetached()
    }

    override fun onViewRecycled(holder: DelegateAdapterItem) {
        holder.onRecycled()
    }

    fun replaceItems(newItems: List<ListItem>) {
        // The whole list is swapped and every row rebinds, because no diff or range notification
        // is sent.
        items.replaceAll(newItems)
        notifyDataSetChanged()
    }

    fun getItems(): List<ListItem> {
        // Returns the live backing list, so a later replaceItems shows up in the result.
        return items
    }
}
