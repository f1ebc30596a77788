/*
 * List row that draws a divider line. Its background is solid or dashed according to the item's
 * divider type, and clicks do nothing.
 */
package app.ui.listitem

import android.view.View
import app.chat.items.DividerItem
import app.order3.OrderedItem
import app.resids.BubbleIconResources
import app.ui.recycler.ItemClickListener
import app.ui.listitem.databinding.ItemDividerBinding
import app.ui.recycler.ItemDelegate

class DividerViewHolder(view: View, itemClickListener: ItemClickListener) :
    ItemDelegate(view, itemClickListener) {

    /**
     * View type 1 separates this row from the label row, which uses 0.
     */
    override val viewType = 1
    private val binding = ItemDividerBinding.bind(view)


    override fun bind2(listItem: OrderedItem) {
        // An unchecked cast: binding any item that is not a DividerItem throws ClassCastException.
        listItem as DividerItem
        val resource = when (listItem.type) {
            DividerItem.DividerType.SOLID -> BubbleIconResources.solid
            DividerItem.DividerType.DASHED -> BubbleIconResources.dashed
        }
        binding.line.setBackgroundResource(resource)
    }

    override fun notifyItemClicked() = Unit
}
