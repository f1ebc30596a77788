/*
 * Inflates the button row layout without attaching it to the parent and wraps it in a
 * CynoNiaViewHolder. Every holder this factory creates shares the single presenter passed in.
 */
package app.cynonia

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate
import com.zennomex.R
import fenberel.ButtonActionsContract

class CynoNiaViewHolderFactory(private val presenter: ButtonActionsContract) : ItemDelegate.ViewHolderFactory {
    public override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ItemClickListener
    ): ItemDelegate {
        val view = layoutInflater.inflate(
            R.layout.item_button_actions,
            parent,
            false
        )
        return CynoNiaViewHolder(view, itemClickListener, this.presenter)
    }
}
