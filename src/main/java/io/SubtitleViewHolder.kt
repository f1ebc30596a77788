/*
 * Ties a list row to the order subtitle presenter. The presenter attaches when the row is attached
 * and detaches when the row leaves. While attached, it pushes text through setSubtitle into the
 * row's TextView. List item binding and release do nothing.
 */
package io

import android.view.View
import android.widget.TextView
import app.order.subtitle.OrderSubtitleContract
import com.zennomex.R
import ui.recycler.BaseViewHolder
import list.ListItem
import ui.recycler.ViewHolderCallback

internal class SubtitleViewHolder constructor(
    view: View,
    itemClickListener: ViewHolderCallback,
    private val presenter: OrderSubtitleContract
) : BaseViewHolder(view, itemClickListener),
    SubtitleView {

    override val viewType: Int = 3

    private val subtitleView = itemView.findViewById<TextView>(R.id.text_subtitle)

    override fun release() = Unit

    override fun onAttached() {
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }

    override fun bind(listItem: ListItem) = Unit

    override fun setSubtitle(subtitle: String) {
        subtitleView.text = subtitle
    }
}
