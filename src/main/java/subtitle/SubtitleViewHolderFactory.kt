/*
 * Delegate factory that inflates the subtitle row layout without attaching it to the parent. It
 * gives each new holder the same presenter instance, so all rows created by one factory share one
 * presenter.
 */
package subtitle

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate
import com.zennomex.R
import subtitlepresenter.SubtitlePresenter

class SubtitleViewHolderFactory(
        private val presenter: SubtitlePresenter
) : ItemDelegate.ViewHolderFactory {

    override fun create(layoutInflater: LayoutInflater, parent: ViewGroup,
                        itemClickListener: ItemClickListener) =
            SubtitleViewHolder(
                    layoutInflater.inflate(R.layout.item_subtitle, parent, false),
                    itemClickListener,
                    presenter)
}
