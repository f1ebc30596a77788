/*
 * Shows a title row whose text comes from a presenter, not from the bound list item. The holder
 * registers itself as the presenter's view when attached and unregisters when detached. While it
 * is attached, the presenter pushes text in through setTitle.
 */
package app.ui.item

import android.view.View
import app.rating.quavevio.TrackingOrderRatingTitlePresenter
import bindings.ItemBinding
import ui.recycler.BaseViewHolder
import list.ListItem
import ui.recycler.ViewHolderCallback

/**
 * ViewHolder элемента списка с заголовком.
 */
internal class ItemViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback,
    private val presenter: TrackingOrderRatingTitlePresenter
) : BaseViewHolder(view, itemClickListener), TitleView {

    override val viewType: Int = 14

    private val binding = ItemBinding.bind(view)

    override fun onAttached() {
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }

    /** не используется. Данные устанавливает [setTitle] */
    override fun bind(listItem: ListItem) {
    }

    override fun setTitle(text: CharSequence) {
        binding.title.text = text
    }
}
