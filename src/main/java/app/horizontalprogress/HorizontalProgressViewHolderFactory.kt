/*
 * Inflates the progress-bar row layout without attaching it to parent and wraps it in a
 * HorizontalProgressViewHolder. Every holder it creates shares the one presenter given to the
 * factory, so all such rows receive calls from the same presenter.
 */
package app.horizontalprogress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zennomex.R
import ui.recycler.DelegateAdapterItem
import ui.recycler.ViewHolderCallback

class HorizontalProgressViewHolderFactory(
    private val presenter: HorizontalProgressPresenter
) : DelegateAdapterItem.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ViewHolderCallback
    ): DelegateAdapterItem {

        val view: View = layoutInflater.inflate(
            R.layout.item_horizontal_progress_bar,
            parent,
            false
        )

        return HorizontalProgressViewHolder(
            view = view,
            itemClickListener = itemClickListener,
            presenter = presenter
        )
    }
}
