/*
 * Builds TitleElementViewHolder instances for a delegate adapter, inflating item_common_element
 * without attaching it to the parent and handing every holder the same presenter, so all title
 * rows report to one presenter.
 */
package app.common.titleitem

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ordertitle.OrderTitleView
import com.zennomex.R
import ui.recycler.ViewHolderCallback
import ui.recycler.DelegateAdapterItem

class TitleElementViewHolderFactory(private val presenter: OrderTitleView) :
    DelegateAdapterItem.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ViewHolderCallback
    ): DelegateAdapterItem {
        return TitleElementViewHolder(
            layoutInflater.inflate(
                R.layout.item_common_element,
                parent,
                false
            ),
            itemClickListener,
            presenter
        )
    }
}
