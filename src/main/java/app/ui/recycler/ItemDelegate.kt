/*
 * Base list item holder that turns a click on its root view into a callback to a listener, passing
 * the holder, adapter position, view type and view id. Subclasses bind items and may override the
 * empty attach, detach, release and selection hooks.
 */
package app.ui.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import logging.Logger2
import recyclerutils.ItemDecorationUtils
import app.order3.OrderedItem
import java.lang.ref.WeakReference

abstract class ItemDelegate(
    view: View,
    itemClickListener: ItemClickListener
) : RecyclerView.ViewHolder(view) {
    protected val listenerRef: WeakReference<ItemClickListener>

    init {
        // Holding the listener weakly lets it be collected without the holder keeping it alive;
        // after that, clicks are dropped silently.
        listenerRef = WeakReference(itemClickListener)
        itemView.setOnClickListener { onItemClick(this@ItemDelegate, it) }
    }

    private fun onItemClick(delegate: ItemDelegate, v: View) {
        delegate.notifyItemClicked()
    }

    protected abstract val viewType: Int

    abstract fun bind2(listItem: OrderedItem)

    open fun onAttach() {

    }

    open fun onDetach() {

    }

    open fun release() {

    }

    open fun notifyItemClicked() {
        // A click is forwarded only when ItemDecorationUtils accepts this holder's position;
        // otherwise it is only logged.
        if (ItemDecorationUtils.isValidPosition(this)) {
            listenerRef.get()?.onItemClicked(this, absoluteAdapterPosition, viewType, itemView.id)
        } else {
            Logger2.e("Non-existent view holder javaClass is clicked. Adapter position: $absoluteAdapterPosition")
        }
    }

    interface ViewHolderFactory {
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup, itemClickListener: ItemClickListener): ItemDelegate?
    }

    open fun onSelected() {

    }

    open fun onUnselected() {

    }
}
