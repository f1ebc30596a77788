/*
 * Row holder that shows a chat counter. It ignores the bound list item and instead acts as an
 * OrderChatView that the shared presenter updates with count text and visibility. It registers
 * with the presenter in onAttach and unregisters in onDetach, so it is the presenter's view only
 * between those calls.
 */
package app.chat.driver

import android.view.View
import android.widget.TextView
import app.di.client.TrackingOrderChatWithDriverPresenter
import app.order3.OrderedItem
import app.ui.recycler.BaseItemViewHolder
import app.ui.recycler.ItemClickListener
import app.ui.util.setVisible
import com.zennomex.R

class DriverCounterViewHolder(
    view: View,
    itemClickListener: ItemClickListener,
    private val presenter: TrackingOrderChatWithDriverPresenter
) : BaseItemViewHolder(view, itemClickListener), OrderChatView {

    private val counterText: TextView = itemView.findViewById(R.id.item_chat_with_driver_counter)

    /**
     * viewType always reports this fixed value.
     */
    private val itemType = 9

    override val viewType: Int get() = itemType

    /**
     * The row's content comes from the presenter, not from the list item, so binding does nothing.
     */
    override fun bind2(listItem: OrderedItem) = Unit

    override fun onAttach() {
        // No saved state is passed when attaching.
        presenter.attachView(this, null)
    }

    override fun onDetach() {
        presenter.detachView(this)
    }

    override fun setCount(count: String) {
        counterText.text = count
    }

    override fun setVisible(isVisible: Boolean) {
        counterText.setVisible(isVisible)
    }
}
