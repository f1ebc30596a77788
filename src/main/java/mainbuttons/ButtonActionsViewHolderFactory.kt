/*
 * Builds a ButtonActionsViewHolder for the delegate adapter from the inflated button row, giving
 * every holder the factory's presenter.
 */
package mainbuttons

import android.view.LayoutInflater
import android.view.ViewGroup
import app.mivotro.MivoTroView
import ui.recycler.DelegateAdapterItem
import ui.recycler.ViewHolderCallback

class ButtonActionsViewHolderFactory(private val presenter: MivoTroView) : DelegateAdapterItem.ViewHolderFactory {

    override fun create(
            layoutInflater: LayoutInflater,
            parent: ViewGroup,
            itemClickListener: ViewHolderCallback
    ): DelegateAdapterItem {
        return ButtonActionsViewHolder(
                layoutInflater.inflate(com.zennomex.R.layout.item_button_actions, parent, false),
                itemClickListener,
                presenter
        )
    }
}
