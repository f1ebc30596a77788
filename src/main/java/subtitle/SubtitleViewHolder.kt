/*
 * List row that shows a subtitle supplied by a presenter. bind and click handling do nothing.
 * Instead, the presenter is attached when the row becomes selected and detached when it is
 * unselected, and setSubtitle writes the text into the row's TextView.
 */
package subtitle

import android.view.View
import android.widget.TextView
import app.order3.OrderedItem
import app.ui.recycler.BaseItemViewHolder
import app.ui.recycler.ItemClickListener
import com.zennomex.R
import subtitlepresenter.SubtitlePresenter

class SubtitleViewHolder(
        view: View,
        itemClickListener: ItemClickListener,
        private val presenter: SubtitlePresenter
) : BaseItemViewHolder(view, itemClickListener), SubtitleView {

    private val subtitleView: TextView = itemView.findViewById(R.id.text_subtitle)

    /**
     * Fixed view type 3 tells the recycler that this row is a subtitle row.
     */
    override val viewType: Int = 3

    override fun bind(listItem: OrderedItem) {
    }

    override fun notifyItemClicked() {
    }

    override fun onSelected() {
        presenter.attachView(this, null)
    }

    override fun onUnselected() {
        presenter.detachView(this)
    }

    override fun setSubtitle(subtitle: String) {
        subtitleView.text = subtitle
    }
}
