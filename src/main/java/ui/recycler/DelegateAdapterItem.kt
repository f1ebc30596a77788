package ui.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import list.ListItem

/**
 * A row of an ItemAdapter list. A tap on the row goes to [onItemClick], which hands the row's
 * position, [viewType] and view id to the list's [ViewHolderCallback]. The adapter calls [bind] for
 * each item, [onAttached]/[onDetached] as the row enters and leaves the window, [onRecycled] when it
 * is recycled and [release] when the list lets its visible rows go.
 */
abstract class DelegateAdapterItem(
    view: View,
    private val itemClickListener: ViewHolderCallback
) : RecyclerView.ViewHolder(view) {

    open val viewType: Int = 0

    init {
        itemView.setOnClickListener { onItemClick() }
    }

    abstract fun bind(listItem: ListItem)

    open fun onItemClick() {
        itemClickListener.onItemBound(this, bindingAdapterPosition, viewType, itemView.id)
    }

    open fun onAttached() {}

    open fun onDetached() {}

    open fun onRecycled() {}

    open fun release() {}

    /** Makes the rows of one view type. */
    interface ViewHolderFactory {
        fun create(
            layoutInflater: LayoutInflater,
            parent: ViewGroup,
            itemClickListener: ViewHolderCallback
        ): DelegateAdapterItem
    }
}
