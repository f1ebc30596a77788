/*
 * Recycler item that shows tip options as selection cards and links them to a tips presenter. The
 * presenter is attached while the item is selected and detached when it is unselected, and it
 * sends card lists back through showItems. Each checked card is passed straight to the presenter,
 * and bind2 leaves the item unchanged.
 */
package app.tips

import android.view.View
import app.databinding.SelectionCardsBinding
import app.order3.OrderedItem
import app.rating.tips.TrackingOrderTipsContract
import app.ui.selectioncard.SelectionCardItemModel as SelectionCardItem
import app.ui.recycler.ItemClickListener
import app.ui.recycler.BaseItemViewHolder

class TipViewHolder(
    view: View,
    itemClickListener: ItemClickListener,
    private val presenter: TrackingOrderTipsContract
) : BaseItemViewHolder(view, itemClickListener), SelectionView {

    /**
     * The viewType is the file-level constant 15.
     */
    override val viewType = MAX_TIPS
    private val binding: SelectionCardsBinding = SelectionCardsBinding.bind(view)

    override fun onSelected() {
        presenter.attachView(this, null)
    }

    override fun onUnselected() {
        presenter.detachView(this)
    }

    override fun bind2(listItem: OrderedItem) {
    }

    init {
        // Set once at construction, so the listener stays on the cards across attach and detach.
        binding.selectionCards.onCheckedChangeListener = { radioGroup, i ->
            presenter.onTipChecked(
                radioGroup,
                i
            )
        }
    }

    override fun showItems(selectionList: List<SelectionCardItem>) {
        binding.selectionCards.setItems(selectionList)
    }

}

private const val MAX_TIPS = 15
