/*
 * Binds a DividerItem by setting a background resource for the line: solid or dashed, depending on
 * the divider type. Nothing else on the view changes.
 */
package ui.list.badge

import ui.recycler.DelegateAdapterItem
import android.view.View
import ui.recycler.ViewHolderCallback
import databinding.LineStyleBinding
import app.items.DividerItem
import app.items.DividerItem.DividerType as LineType
import list.ListItem
import app.core.mvp.IconResources

class LineStyleViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback
) : DelegateAdapterItem(view, itemClickListener) {
    /**
     * This differs from BadgeViewHolder's value of 0, so the two row kinds have distinct view
     * types.
     */
    override val viewType: Int = 1
    private val binding = LineStyleBinding.bind(view)

    override fun bind(listItem: ListItem) {
        val item = listItem as DividerItem
        // The when covers both divider types, so every bind replaces the line's previous
        // background.
        binding.line.setBackgroundResource(
            when (item.type) {
                LineType.SOLID -> {
                    IconResources.solidLine
                }
                LineType.DASHED -> IconResources.dashedLine
            }
        )
    }

    /**
     * The holder has nothing to release, since bind only sets a background resource.
     */
    override fun release() {
    }
}
