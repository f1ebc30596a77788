/*
 * Recycler row that shows an order title. It attaches itself to the shared presenter when selected
 * and detaches when unselected, and the presenter sets the text through setTitle.
 */
package quavevio

import android.view.View
import android.widget.TextView
import com.zennomex.R
import app.order3.OrderedItem
import app.ui.recycler.ItemClickListener
import ui.ordertracking.OrderTitleContract
import app.ui.recycler.BaseItemViewHolder

class TitleViewHolder(
    view: View,
    itemClickListener: ItemClickListener,
    private val presenter: OrderTitleContract
) : BaseItemViewHolder(view, itemClickListener), TitleView {

    private var titleView: TextView = itemView.findViewById(R.id.text_title)

    override val viewType: Int = 2

    override fun onSelected() {
        // No Bundle is passed, so the presenter gets no saved state from this row.
        presenter.attachView(this, null)
    }

    override fun onUnselected() {
        presenter.detachView(this)
    }

    /**
     * The bound item is ignored; the title arrives only from the presenter.
     */
    override fun bind2(listItem: OrderedItem) {
    }

    override fun notifyItemClicked() {
    }

    override fun setTitle(title: String) {
        titleView.text = title
    }
}
