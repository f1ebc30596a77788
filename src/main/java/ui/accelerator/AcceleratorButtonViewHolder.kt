/*
 * Shows an accelerator button list item as a titled button with an optional badge, and ties the
 * presenter's view attachment to the item's selection state. Selection attaches this holder as the
 * presenter's view and unselection detaches it, so the two calls are expected to come in pairs.
 * Clicks reach the list's item click listener only through the button, because the holder's own
 * notifyItemClicked is overridden with an empty body.
 */
package ui.accelerator

import android.view.View
import androidx.core.view.isVisible
import app.chat.items.AcceleratorButtonItem
import app.order3.OrderedItem
import app.ui.recycler.BaseItemViewHolder
import app.ui.util.setOnSingleClick
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import core.analytics.di.AcceleratorPresenter
import app.ui.recycler.ItemClickListener

/**
 * [ItemDelegate] for showing accelerator button
 */
internal class AcceleratorButtonViewHolder internal constructor(
    view: View,
    itemClickListener: ItemClickListener,
    private val presenter: AcceleratorPresenter
) : BaseItemViewHolder(view, itemClickListener), AcceleratorButtonView {

    private val button: ButtonComponent = itemView.findViewById(R.id.accelerator_button)
    private val badgeView: View = itemView.findViewById(R.id.accelerator_button_badge)

    // Item clicks are reported only from the button
    override fun notifyItemClicked() {}

    override val viewType: Int = 16

    override fun onSelected() {
        presenter.attachView(this, null)
    }

    override fun onUnselected() {
        presenter.detachView(this)
    }

    /**
     * A list item of another type leaves the title and badge unchanged, but the click handler
     * below is still installed.
     */
    override fun bind2(listItem: OrderedItem) {
        (listItem as? AcceleratorButtonItem)?.let {
            button.setTitle(it.title)
            badgeView.isVisible = it.badgeVisible
        }
        // Calls the base implementation directly because this class's own override of
        // notifyItemClicked does nothing.
        button.setOnSingleClick { super.notifyItemClicked() }
    }
}
