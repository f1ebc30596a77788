/*
 * Builds title rows for a delegate adapter, handing every row it creates the same presenter, so
 * all title rows from one factory report to one presenter.
 */
package order.title

import android.view.LayoutInflater
import android.view.ViewGroup
import app.order.tracking.OrderTitleContract
import com.zennomex.R
import ui.recycler.DelegateAdapterItem
import ui.recycler.ViewHolderCallback

class TitleViewHolderFactory(
    private val presenter: OrderTitleContract
) : DelegateAdapterItem.ViewHolderFactory {
    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ViewHolderCallback
    ): DelegateAdapterItem {
        // Passing false uses the parent only for layout params and leaves adding the view to the
        // recycler.
        val view = layoutInflater.inflate(R.layout.item_title, parent, false)
        return TitleViewHolder(view, itemClickListener, presenter)
    }
}
