/*
 * Inflates the accelerator button layout without attaching it to the parent and wraps it in a new
 * holder. Every holder made by one factory shares the single presenter given to that factory, so
 * they all attach to and detach from the same presenter.
 */
package ui.accelerator

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.recycler.ItemDelegate
import com.zennomex.R
import core.analytics.di.AcceleratorPresenter
import app.ui.recycler.ItemClickListener

/**
 * [ItemDelegate.ViewHolderFactory] for [AcceleratorButtonViewHolder]. Requires [AcceleratorPresenter] to create [ItemDelegate].
 */
internal class AcceleratorButtonViewHolderFactory(
    private val presenter: AcceleratorPresenter
) : ItemDelegate.ViewHolderFactory {

    override fun create(layoutInflater: LayoutInflater, parent: ViewGroup, itemClickListener: ItemClickListener): ItemDelegate {
        val view = layoutInflater.inflate(R.layout.item_accelerator_button, parent, false)
        return AcceleratorButtonViewHolder(view, itemClickListener, presenter)
    }
}
