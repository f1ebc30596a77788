/*
 * Recycler row whose text comes from a shared presenter rather than from the list item it is bound
 * to. Attaching the row registers it with the presenter, which can then call setTitle, and
 * detaching unregisters it.
 */
package order.title

import android.view.View
import android.widget.TextView
import app.order.tracking.OrderTitleContract
import com.zennomex.R
import list.ListItem
import ui.recycler.BaseViewHolder
import ui.recycler.ViewHolderCallback

class TitleViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback,
    private val presenter: OrderTitleContract
) : BaseViewHolder(view, itemClickListener), TitleView {
    override val viewType = 2
    private val titleView: TextView = itemView.findViewById(R.id.text_title)
    /**
     * Binding ignores the list item, so a recycled row keeps its text until the presenter sets a
     * new one.
     */
    override fun bind(listItem: ListItem) {}

    override fun onRecycled() {}
    override fun onAttached() {
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }

    override fun setTitle(title: String) {
        titleView.text = title
    }

}
