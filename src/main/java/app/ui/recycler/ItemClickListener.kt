package app.ui.recycler

import androidx.recyclerview.widget.RecyclerView

/**
 * Receives clicks on the rows of a list built from ItemDelegates: [viewId] is the id of the
 * clicked view (the row itself, or an action button inside it).
 */
interface ItemClickListener {

    fun onItemClicked(holder: RecyclerView.ViewHolder, position: Int, viewType: Int, viewId: Int)

    fun onItemActionClick(holder: RecyclerView.ViewHolder, position: Int, viewType: Int, viewId: Int)
}
