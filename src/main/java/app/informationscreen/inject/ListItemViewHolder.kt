/*
 * Fills a row with a SubtitleItem's text, for view type 9; the root view must itself be a
 * TextView.
 */
package app.informationscreen.inject

import android.view.View
import android.widget.TextView
import app.content.ContentItem

class ListItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(viewItem: ContentItem) {
        val subtitleItem = viewItem as ContentItem.SubtitleItem
        val textView = itemView as TextView
        textView.text = subtitleItem.text
    }
}
