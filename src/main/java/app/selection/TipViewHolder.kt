/*
 * A list row that hosts the tip selection card and serves as the tips presenter's view. Check
 * changes on the card go to the presenter, and the presenter sends items back through
 * showSelection. The presenter is attached and detached together with the row.
 */
package app.selection

import android.view.View
import app.ui.selectioncard.SelectionCardItemModel
import databinding.RatingFragment
import rating2.TrackingOrderTipsPresenter
import ui.recycler.ViewHolderCallback
import list.ListItem
import ui.recycler.BaseViewHolder

class TipViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback,
    private val presenter: TrackingOrderTipsPresenter
) : BaseViewHolder(view, itemClickListener), ItemSelectionView {

    private val binding = RatingFragment.bind(view)

    /**
     * Returned as viewType, so this number also serves as the row's type id in the adapter.
     */
    private val tipLimit = 15

    init {
        // Set once at construction, so every check change goes to the presenter that was passed
        // in.
        binding.selectionView.onCheckedChangeListener = presenter::onTipChecked
    }

    /**
     * The list item is ignored, because the card content comes only from the presenter.
     */
    override fun bind(listItem: ListItem) {}

    override val viewType: Int get() = tipLimit

    /**
     * Attaching and detaching with the window keeps the presenter bound only while the tip
     * view is open.
     */
    override fun onAttached() {
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }

    override fun showSelection(selectionList: List<SelectionCardItemModel>) {
        binding.selectionView.setItems(selectionList)
    }
}
