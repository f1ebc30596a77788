/*
 * Callback told when a view holder is bound at a position.
 */
package ui.recycler

interface ViewHolderCallback {

    fun onItemBound(viewHolder: DelegateAdapterItem, position: Int, viewType: Int, viewId: Int)

}
